/*
 * Shows one tappable padded text for personal data that opens the personal data screen, built in
 * code without a layout file.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 设置：进入个人资料
 */
public class Setting_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView personalData = new TextView(this);
        personalData.setText("个人资料");
        personalData.setTextSize(20);
        personalData.setPadding(48, 96, 48, 48);
        // The whole text view is the tap target; each tap starts a new personal data screen.
        personalData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), personaldata_Activity.class));
            }
        });
        setContentView(personalData);
    }
}
