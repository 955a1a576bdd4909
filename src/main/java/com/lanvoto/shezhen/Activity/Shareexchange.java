/*
 * Shows one padded text view titled with sharing, built in code without a layout file.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * 分享
 */
public class Shareexchange extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText("分享");
        title.setTextSize(20);
        title.setPadding(48, 96, 48, 48);
        // The text view is the whole content; there is no layout file.
        setContentView(title);
    }
}
