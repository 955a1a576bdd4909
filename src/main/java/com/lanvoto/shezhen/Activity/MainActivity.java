/*
 * The home screen: each of the five buttons opens one screen, and every open uses the same slide
 * animation. Creating it also asks for camera, location and storage permissions.
 */
package com.lanvoto.shezhen.Activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.lanvoto.shezhen.R;

/**
 * 主页：四个功能按钮和设置按钮
 */
public class MainActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.ib_setting).setOnClickListener(this);
        findViewById(R.id.ib_jqsw).setOnClickListener(this);
        findViewById(R.id.ib_zysz).setOnClickListener(this);
        findViewById(R.id.ib_sxm).setOnClickListener(this);
        findViewById(R.id.ib_syl).setOnClickListener(this);
        // Requests all five permissions with request code 0 each time the screen is created. The
        // result is not read here, and the camera screen shows a toast if opening fails.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_setting:
                startActivity(new Intent(this, Setting_Activity.class));
                break;
            case R.id.ib_jqsw:
                startActivity(new Intent(this, CameraFirstActivity.class));
                break;
            case R.id.ib_zysz:
                startActivity(new Intent(this, CameraSecondActivity.class));
                break;
            case R.id.ib_sxm:
                startActivity(new Intent(this, TouguePower.class));
                break;
            case R.id.ib_syl:
                startActivity(new Intent(this, PersonalCenterActivity.class));
                break;
        }
        // Applies the slide animation to whichever screen the switch has just started.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
