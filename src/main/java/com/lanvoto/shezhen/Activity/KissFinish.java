/*
 * Shows a kissed tongue photo loaded by Picasso from the "kissedPhotoUrl" extra, with the
 * "kissNote" extra as the text under it.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvoto.shezhen.R;
import com.squareup.picasso.Picasso;

/**
 * 亲吻完成：显示被吻的舌照和亲吻记录
 */
public class KissFinish extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        String kissedPhotoUrl = getIntent().getStringExtra("kissedPhotoUrl");
        // Without a URL, the image view keeps whatever the layout gives it. With one, Picasso
        // shows tu1 until the download finishes.
        if (kissedPhotoUrl != null) {
            Picasso.with(this).load(kissedPhotoUrl).placeholder(R.mipmap.tu1).into((ImageView) findViewById(R.id.iv_photo));
        }
        ((TextView) findViewById(R.id.tv_note)).setText(getIntent().getStringExtra("kissNote"));
    }
}
