/*
 * Shows the image whose Uri arrives in the "uri" extra, the extra the camera screens send, with a
 * fixed diagnosing note under it.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoto.shezhen.R;

/**
 * 舌诊中：显示正在诊断的舌照
 */
public class Diagnosising extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same activity_photo layout (iv_photo, tv_note) as KissFinish.
        setContentView(R.layout.activity_photo);
        ((ImageView) findViewById(R.id.iv_photo)).setImageURI(getIntent().getParcelableExtra("uri"));
        ((TextView) findViewById(R.id.tv_note)).setText("诊断中...");
    }
}
