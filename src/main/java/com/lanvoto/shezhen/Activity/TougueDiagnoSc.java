/*
 * Shows the image at the Uri given by the launching intent in a cropper, and on the save button
 * writes the crop to a fixed temp.jpg path, posts for upload credentials, and on the reply uploads
 * that file through Alibaba. Replies come back to one main-thread Handler by what code: 1 is the
 * credential JSON, 2 a failed request, 5 the uploaded link, and 6 and 7 show toasts. On message 5
 * it opens Diagnosising at once, passing the uploaded link together with the Uri this screen was
 * given.
 */
package com.lanvoto.shezhen.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;
import com.lanvoto.shezhen.Utils.Alibaba;
import com.lanvoto.shezhen.Utils.ImageCropper;
import com.lanvoto.shezhen.Utils.VolleyRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TougueDiagnoSc extends Activity {
    private ImageCropper mCropedImage;
    private Button mBtnStartKiss;
    private ImageView mImageed;
    private ImageView iv_back;
    //上传凭证
    private String tokenurl= Myapplication.commonUrl+"getToken.json";
    HashMap<String,String> map=new HashMap<>();
    Bitmap bitmap;
    Alibaba alibaba;
    private String data;
    private JSONObject jsonObject;
    private String endPoint;
    private String bucketName;
    private String fileUrl;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    private long expiration;
    /**
     * Set by getImageFormBundle during onCreate and forwarded in case 5, so the next screen gets
     * the Uri this screen opened, not the cropped file.
     */
    Uri uri;
    /**
     * One fixed path shared by the save, the request parameters and the upload; each click
     * overwrites the same file.
     */
    private String LocalImagePath= Environment.getExternalStorageDirectory().getPath()+"/temp.jpg";
    private String smurl;
    Bundle bundle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_secqietu);
        initView();
        initData();
    }




    /**
     * Needs initView to have run. If the stream cannot be opened, the exception is only printed
     * and the cropper gets no bitmap, but the button is still wired.
     */
    private void initData() {
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getImageFormBundle().toString()))) {
            mCropedImage.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mBtnStartKiss.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCropedImage.saveImageCropper();
                map.put("fileName",LocalImagePath);
                map.put("type","tongue");
                VolleyRequest volleyRequest=new VolleyRequest(getApplicationContext());
                volleyRequest.VolleyPost(tokenurl,map,"1",handler);
                // The crop is written after the request is sent, yet before the upload. The reply
                // is handled on the main thread only after this click handler returns, and the
                // upload starts from case 1.
                mCropedImage.saveImageCropper(LocalImagePath,false);

            }
        });
    }


    /**
     * Created on the main thread with the default constructor, so every case runs there and can
     * touch views directly.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //获取了凭证
                case 1:
                    // msg.obj must be the reply body as a String, or this cast throws.
                    data= (String) msg.obj;
                    try {
                        // A malformed or incomplete reply ends in the catch. Nothing is uploaded
                        // then, and the user sees the server-problem toast.
                        jsonObject=new JSONObject(data);
                        endPoint=jsonObject.getString("endPoint");
                        bucketName=jsonObject.getString("bucketName");
                        fileUrl=jsonObject.getString("fileUrl");
                        JSONObject token=jsonObject.getJSONObject("token");
                        accessKeyId=token.getString("accessKeyId");
                        accessKeySecret=token.getString("accessKeySecret");
                        securityToken=token.getString("securityToken");
                        expiration=token.getLong("expiration");
                        alibaba=new Alibaba(getApplicationContext());
                        // Passes the handler along so the upload outcome can come back as a
                        // numbered message.
                        alibaba.Aliyun(getApplicationContext(),endPoint,accessKeyId,accessKeySecret,securityToken,expiration,bucketName,fileUrl,LocalImagePath,handler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception rides in obj, but case 7 only shows a toast.
                        handler.obtainMessage(7, e).sendToTarget();
                    }

                    break;
                //如果请求失败
                case 2:
                    // Each dialog button opens a camera screen with a slide animation and closes
                    // this one: the positive button opens CameraFirstActivity, the negative one
                    // CameraSecondActivity.
                    new AlertDialog.Builder(TougueDiagnoSc.this).setTitle("网络不给力").setMessage("检查网络，从新再来吧。。。").setPositiveButton("去舌交", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getApplicationContext(),CameraFirstActivity.class));
                            // Called right after startActivity so the slide animation applies to
                            // that screen change.
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            finish();
                        }
                    }).setNegativeButton("去舌诊", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startActivity(new Intent(getApplicationContext(),CameraSecondActivity.class));

                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            finish();

                        }
                    }).show();

                    break;
                //图片上传成功，跳转
                case 5:
                    smurl=msg.obj.toString();
                    Log.i("小图",smurl+"))))))))))))))))");
                    Intent intent=new Intent(getApplicationContext(),Diagnosising.class);
                    // A fresh Bundle replaces the field each time, so no extras are carried over
                    // from an earlier message.
                    bundle=new Bundle();
                    bundle.putParcelable("uri",uri);
                    bundle.putString("smurl",smurl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                    break;
                //网络不给力
                case 6:
                    Toast.makeText(TougueDiagnoSc.this, "网络不给力，查一下吧。。。", Toast.LENGTH_SHORT).show();

                    break;
                //服务器失败
                case 7:
                    Toast.makeText(TougueDiagnoSc.this, "服务器问题，稍后再来。。。", Toast.LENGTH_SHORT).show();

                    break;
            }
            super.handleMessage(msg);
        }
    };


    //初始化
    private void initView() {
        mCropedImage = (ImageCropper) findViewById(R.id.main_cropper);
        mBtnStartKiss = (Button) findViewById(R.id.main_save);
        mImageed = (ImageView) findViewById(R.id.main_imgShow);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });

    }

    /**
     * Requires the launching intent to carry extras with a "uri" Parcelable; it stores that Uri in
     * the field that case 5 later forwards.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Uri getImageFormBundle() {
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        uri = bundle.getParcelable("uri");

        return uri;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only asks the VM to run garbage collection; onStop and onResume do the same.
        System.gc();

    }



    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        System.gc();
    }

}
