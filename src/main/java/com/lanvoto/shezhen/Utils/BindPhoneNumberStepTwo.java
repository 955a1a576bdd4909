/*
 * Second step of phone binding: it shows the number saved by BindPhoneNumberStepOne and lets the
 * user request a verification code and submit it. Both actions post through VolleyRequest, and
 * replies come back as Handler messages. handler treats what 1 as a JSON body holding verifyCode.
 * A successful bind (what 1 on bindHandler) stores the number through SharedUtil under mobile and
 * opens personaldata_Activity. Any other bind reply is passed to handler, which shows a toast on
 * 2.
 */
package com.lanvoto.shezhen.Utils;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoto.shezhen.Activity.personaldata_Activity;
import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneNumberStepTwo extends AppCompatActivity implements View.OnClickListener {
    private ImageView mBackPre;
    private TextView mFinish;
    private String verifyCode;
    private TextView mIdentify;
    private EditText mCode;
    private String data;
    private TimeButton sendmessage;
    String phoneNumber;
    JSONObject jsonObject;
    VolleyRequest volleyRequest=new VolleyRequest(this);
    /**
     * One map is shared by both requests and never cleared, so keys put for one request are still
     * sent with the next, for example type after a code request.
     */
    HashMap<String,String> hashMap=new HashMap<>();
    /**
     * Created during activity construction on the main thread, so messages are handled there,
     * where a Toast may be shown.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    data = (String) msg.obj;
                    try {
                        // If the body is not JSON or lacks verifyCode, the exception is only
                        // printed and no toast appears.
                        jsonObject=new JSONObject(data);
                        verifyCode = jsonObject.getString("verifyCode");
                        Toast.makeText(BindPhoneNumberStepTwo.this.getApplicationContext(), "验证码已发送", Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Toast.makeText(BindPhoneNumberStepTwo.this.getApplicationContext(),"可能是已经绑定过的手机号，或者手机号输入错误，请再试一次",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    //绑定的结果：成功才进入个人资料，失败同上提示
    Handler bindHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // On success the number is saved under mobile before personaldata_Activity opens;
                // this screen is not finished.
                SharedUtil.saveStringData(getApplicationContext(), "mobile", phoneNumber);
                startActivity(new Intent(BindPhoneNumberStepTwo.this, personaldata_Activity.class));
            } else {
                // Calls handleMessage directly rather than re-posting, so the message is handled
                // at once on this thread. what 2 gives the same toast as a failed code request,
                // and other values do nothing.
                handler.handleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number2);
        initWindow();

        initView();
        initData();
    }

    private void initView() {
        mBackPre = (ImageView) findViewById(R.id.iv_back_previous_page);
        mFinish = (TextView) findViewById(R.id.tv_finish_phone_number_bind);
        mIdentify = (TextView) findViewById(R.id.tv_identify_code_disc);
        mCode = (EditText) findViewById(R.id.et_identify_code);
        sendmessage = (TimeButton) findViewById(R.id.tv_send_message_again);
    }

    private void initData() {
        mBackPre.setOnClickListener(this);
        mFinish.setOnClickListener(this);
        sendmessage.setOnClickListener(this);
        SharedPreferences sp = getSharedPreferences("phone", MODE_PRIVATE);
        // Reads the number committed by step one; if none was saved it is empty and the hint text
        // shows no number.
        phoneNumber = sp.getString("phoneNumber", "");
        mIdentify.setText("我们已经给" + phoneNumber + "发送了一个短信，里面包含了一个6位数的验证码，请填写到上面的输入框中");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_previous_page:
                // Going back starts a fresh BindPhoneNumberStepOne and finishes this screen.
                startActivity(new Intent(BindPhoneNumberStepTwo.this, BindPhoneNumberStepOne.class));
                finish();
                break;
            case R.id.tv_finish_phone_number_bind:
                // The code is sent after trimming only, even if it is empty.
                hashMap.put("verifyCode",mCode.getText().toString().trim());
                hashMap.put("mobile",phoneNumber);
                volleyRequest.VolleyPost(Myapplication.publicUrl+"bindingMobile.json",hashMap,"1",bindHandler);
                break;
            case R.id.tv_send_message_again:
                hashMap.put("mobile", phoneNumber);
                hashMap.put("type","changeMobile");
                volleyRequest.VolleyPost(Myapplication.publicUrl+"getverifyCode.json",hashMap,"1",handler);
                break;
        }
    }

    /**
     * 设置透明的状态栏和导航栏
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void initWindow() {
        // Same bar setup as step one: translucent flags on API 19 and 20, and transparent bars
        // with content drawn behind them from API 21.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }
}
