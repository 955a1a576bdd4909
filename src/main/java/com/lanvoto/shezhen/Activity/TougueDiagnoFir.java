/*
 * Shows the image at the Uri given by the launching intent in a cropper, and on the save button
 * writes the crop to a fixed temp.jpg path, posts for upload credentials, and on the reply uploads
 * that file through Alibaba. Replies come back as numbered messages to one main-thread Handler: 1
 * carries the credential JSON, 5 the uploaded link, and 6 and 7 show toasts. Moving on needs both
 * the upload link (smurl) and a first location result (locationTime), and whichever arrives second
 * makes the move. For this, the location listener and the handler share those fields. The location
 * client is created on the first click and released in onDestroy.
 */
package com.lanvoto.shezhen.Activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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

/**
 * Crop screen for the image passed in by Uri. On button press it gets upload credentials, uploads
 * the crop, and opens ListViewcicly with the image links and the place, once the first location
 * result is in.
 */
public class TougueDiagnoFir extends Activity {

    private ImageCropper mCropedImage;
    private Button mBtnStartKiss;
    private ImageView mImageed;
    private ImageView iv_back;
    //上传凭证
    private String tokenurl=Myapplication.commonUrl+"getToken.json";
    /**
     * Request parameters for the credential post; it is a field, so each click overwrites the same
     * two keys.
     */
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
    /**
     * Taken from the token JSON and passed on to the uploader unchanged.
     */
    private long expiration;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClientOption mLocationOption = null;
    /**
     * Written only by the location listener; locationTime stays null until the first result,
     * failed or not, and case 5 treats that null as "keep waiting".
     */
    public String city,district,province,locationTime;
    public double latitude,longitude;
    /**
     * One fixed path shared by the save, the request parameters and the upload, so every click
     * overwrites the same file.
     */
    private String LocalImagePath= Environment.getExternalStorageDirectory().getPath()+"/temp.jpg";
    /**
     * bigurl is read from the launching intent and only forwarded; smurl is set by message 5 and
     * stays set, which lets the location listener resend it later.
     */
    private String bigurl,smurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_firqie);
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
                // Location is started on the first click so a fix may be stored before the upload
                // finishes; case 5 waits for the first location result.
                if (mLocationClient == null) {
                    initLocation();
                }
                mCropedImage.saveImageCropper();
                map.put("fileName",LocalImagePath);
                map.put("type","tongue");
                VolleyRequest volleyRequest=new VolleyRequest(getApplicationContext());
                volleyRequest.VolleyPost(tokenurl,map,"1",handler);
                // The crop is written after the request goes out, yet still before the upload. The
                // reply is handled on the main thread only after this click handler returns, and
                // only case 1 starts the upload.
                mCropedImage.saveImageCropper(LocalImagePath,false);

            }
        });
    }
    /**
     * Builds and starts a repeating high-accuracy location client whose listener copies each
     * result into the shared fields; the click handler calls it once, while mLocationClient is
     * still null.
     */
    private void initLocation(){
        //定位回调监听
        mLocationListener=new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Failed results still reach the logs, the resend check and the locationTime
                // assignment below; only the coordinates and place are left unchanged.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        amapLocation.getLocationType();//获取当前定位结果来源
                        latitude = amapLocation.getLatitude();//获取纬度
                        longitude = amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息
                        amapLocation.getAddress();//地址
                        amapLocation.getCountry();//国家信息
                        province = amapLocation.getProvince();//省信息
                        city = amapLocation.getCity();//城市信息
                        district = amapLocation.getDistrict();//城区信息
                        amapLocation.getRoad();//街道信息
                        amapLocation.getCityCode();//城市编码
                        amapLocation.getAdCode();//地区编码
                        Log.i("调试","已经定位成功了");
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    Log.i("调试","当前地理位置："+province+"-"+city+"-"+district+" 当前定位时间："+locationTime);
                    Log.i("调试","当前位置坐标：经度："+longitude+"   纬度："+latitude);
                    // 上传已完成、在等第一次定位结果：现在进下一页
                    if (locationTime == null && smurl != null) {
                        handler.obtainMessage(5, smurl).sendToTarget();
                    }
                    // Set after the resend check, so only the first result can resend message 5.
                    // That resend passes case 5's null check only if this assignment lands before
                    // the queued message is handled. getTime() is a long in milliseconds, so a
                    // time of 1000 becomes "1000".
                    locationTime = "" + amapLocation.getTime();
                }
            }
        };

        //初始化AMapLocationClient
        mLocationClient = new AMapLocationClient(getApplicationContext());

        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);

        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();

        //设置高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //设置是否返回地址信息
        mLocationOption.setNeedAddress(true);

        //设置是否只定位一次
        mLocationOption.setOnceLocation(false);

        //设置是否强制刷新WIFI
        mLocationOption.setWifiActiveScan(true);

        //设置是否允许模拟位置
        mLocationOption.setMockEnable(false);

        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(3600000);

        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    /**
     * Created on the main thread with the default constructor, so handleMessage runs there. It is
     * handed to the request and upload helpers, and the location listener also posts message 5 to
     * it.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                //获取了凭证
                case 1:
                    // msg.obj must be the reply body as a String, or this cast throws.
                    data= (String) msg.obj;
                    Log.i("调试",data+"**************");
                    try {
                        // A malformed reply or a missing key lands in the catch. Nothing is
                        // uploaded then, and the user sees the server-problem toast.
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
                        // Uploads LocalImagePath with the temporary credentials and passes the
                        // handler along so the outcome can come back as a numbered message.
                        alibaba.Aliyun(getApplicationContext(),endPoint,accessKeyId,accessKeySecret,securityToken,expiration,bucketName,fileUrl,LocalImagePath,handler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception rides in obj, but case 7 only shows a toast.
                        handler.obtainMessage(7, e).sendToTarget();
                    }

                    break;
                //图片上传成功，跳转
                case 5:
                    // Stored before the wait check so the location listener can find it and resend
                    // it.
                    smurl=msg.obj.toString();
                    Log.i("小图",smurl+"))))))))))))))))");
                    // 还没有定位结果：等定位回调再发一次5
                    if (locationTime == null) {
                        break;
                    }
                    // Reached only when both smurl and locationTime are set; bigurl is null if the
                    // launching intent had no such string.
                    Intent intent=new Intent(getApplicationContext(),ListViewcicly.class);
                    intent.putExtra("bigurl",bigurl);
                    intent.putExtra("smurl",smurl);
                    intent.putExtra("city",city);
                    intent.putExtra("district",district);
                    // If the first location result was a failure, these go out as 0.0, and city and
                    // district go out as null.
                    intent.putExtra("latitude",latitude);
                    intent.putExtra("longitude",longitude);

                    startActivity(intent);
                    finish();
                    break;
                //网络不给力
                case 6:
                    Toast.makeText(TougueDiagnoFir.this, "网络不给力，查一下吧。。。", Toast.LENGTH_SHORT).show();

                    break;
                //服务器失败
                case 7:
                    Toast.makeText(TougueDiagnoFir.this, "服务器问题，稍后再来。。。", Toast.LENGTH_SHORT).show();

                    break;
            }
            super.handleMessage(msg);
        }
    };


    //初始化
    private void initView() {
        // Must run before initData, which uses mCropedImage and mBtnStartKiss; the back icon just
        // closes the screen.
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
     * Requires the launching intent to carry extras with a "uri" Parcelable; as a side effect it
     * also stores bigurl for case 5 to forward.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Uri getImageFormBundle() {
        Intent i = getIntent();
        Bundle bundle = i.getExtras();
        Uri uri = bundle.getParcelable("uri");
        bigurl=bundle.getString("bigurl");

        return uri;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only after the first click; this stops the hourly updates started in
        // initLocation and releases the client.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        // Only asks the VM to run garbage collection; the same call is repeated in onPause and
        // onStop.
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    protected void onStop() {
        super.onStop();
        System.gc();
    }
}
