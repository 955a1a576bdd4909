/*
 * Collects the phone number to bind. Next step trims the input and rejects it with a toast if it
 * is empty. Otherwise it commits the number to the private phone preferences under phoneNumber and
 * starts BindPhoneNumberStepTwo, which reads that key back. Cancel reopens personaldata_Activity
 * and finishes this screen.
 */
package com.lanvoto.shezhen.Utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoto.shezhen.Activity.personaldata_Activity;
import com.lanvoto.shezhen.R;

/**
 * 输入并保存用户要绑定的手机号码
 */

public class BindPhoneNumberStepOne extends AppCompatActivity implements View.OnClickListener {
    private TextView mCancel;
    private TextView mNextStep;
    private EditText phoneNumber;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById only finds views once the
        // content view exists.
        setContentView(R.layout.activity_bind_phone_number);
        initWindow();
        initView();
        initData();
    }

    private void initView() {
        mCancel = (TextView) findViewById(R.id.tv_cancel_bind_phone_number);
        mNextStep = (TextView) findViewById(R.id.tv_next_step);
        phoneNumber = (EditText) findViewById(R.id.et_number_user_input);
    }
    private void initData() {
        mCancel.setOnClickListener(this);
        mNextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_bind_phone_number:
                startActivity(new Intent(BindPhoneNumberStepOne.this, personaldata_Activity.class));
                finish();
                break;
            case R.id.tv_next_step:
                // Trimming means input of only spaces counts as empty; no other format check is
                // made.
                String number = phoneNumber.getText().toString().trim();
                if (TextUtils.isEmpty(number)) {
                    Toast.makeText(BindPhoneNumberStepOne.this, "输入的号码不能为空...", Toast.LENGTH_SHORT).show();
                }else {
                    // The preference file name and key must match what BindPhoneNumberStepTwo
                    // reads in its initData.
                    SharedPreferences sharedPreferences = getSharedPreferences("phone", MODE_PRIVATE);
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("phoneNumber", number);
                    edit.commit();//提交修改，使得值成功的提交到xml文件中
                    // This screen is not finished, so it stays on the back stack under step two.
                    startActivity(new Intent(this, BindPhoneNumberStepTwo.class));
                }
                break;
        }
    }

    /**
     * 设置透明的状态栏和导航栏
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initWindow() {
        // API 19 and 20 get translucent bars through window flags; older versions keep the default
        // bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 the translucent flags are cleared, content is laid out behind both bars,
            // and both bars are made transparent. @TargetApi silences lint here while the SDK_INT
            // check keeps these calls off older devices.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
