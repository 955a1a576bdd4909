/*
 * Shows one padded text view titled with health data, built in code without a layout file.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 健康数据
 */
public class HealtData extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("健康数据");
        title.setTextSize(20);
        // Padding is in pixels: left, top, right, bottom.
        title.setPadding(48, 96, 48, 48);
        setContentView(title);
    }
}
