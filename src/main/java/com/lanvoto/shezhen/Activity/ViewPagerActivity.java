/*
 * Shows a picture passed in by the previous screen in a cropper, then uploads the crop and moves
 * on with location data. The first click on the confirm button starts location, shows the cropped
 * bitmap, posts a token request and saves the crop to a fixed local path. The token reply (what 1)
 * is unpacked and handed, together with that path and this handler, to Alibaba.Aliyun. A what 5
 * message carries the small image URL. The next screen starts only when that URL and a first
 * location result both exist: smurl and locationTime are the shared flags, and whichever of the
 * two arrives second starts ListViewcicly.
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

//选择图片后，第一次编辑主界面
public class ViewPagerActivity extends Activity {

    //界面组件
    private ImageCropper mCropedImage;//用于剪切
    private Button mBtnStartKiss;//确认按钮
    private ImageView mImageed;//用于显示剪切好的图片
    private ImageView iv_back;
    private String tokenurl = Myapplication.commonUrl + "getToken.json";
    /**
     * Reused across clicks; each click puts the same two keys again, overwriting the earlier
     * values.
     */
    HashMap<String, String> map = new HashMap<String, String>();
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    /**
     * Read as a long from the token object and passed unchanged to Alibaba.Aliyun.
     */
    private long expiration;
    private String bucketName;
    private String fileUrl;
    private String endPoint;
    private String data;
    private JSONObject jsonObject;
    Alibaba alibaba;
    /**
     * Set on each what 5 message; the location callback reads it to resend what 5 when the URL
     * arrived before the first location result.
     */
    private String smurl;
    private String bigurl;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public AMapLocationClientOption mLocationOption = null;
    public double latitude;
    public double longitude;
    public String province;
    public String city;
    public String district;
    /**
     * Stays null until the first non-null location callback, so the handler and the listener both
     * use it as a has-located flag.
     */
    public String locationTime;

    //保存截图路径。
    private String LocalImagePath = Environment.getExternalStorageDirectory().getPath() + "/temp.jpg";

    //处理令牌请求结果（1）和上传完成结果（5）
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The reply must hold endPoint, bucketName, fileUrl and a nested token object with
                // four keys; a missing key throws JSONException, which is only logged, and no
                // upload starts.
                case 1:
                    data = (String) msg.obj;
                    Log.i("调试", "**************");
                    try {
                        jsonObject = new JSONObject(data);
                        endPoint = jsonObject.getString("endPoint");
                        bucketName = jsonObject.getString("bucketName");
                        fileUrl = jsonObject.getString("fileUrl");
                        JSONObject token = jsonObject.getJSONObject("token");
                        accessKeyId = token.getString("accessKeyId");
                        accessKeySecret = token.getString("accessKeySecret");
                        securityToken = token.getString("securityToken");
                        expiration = token.getLong("expiration");
                        // A new Alibaba is created for every token reply, so each click leads to
                        // its own upload of whatever file is at LocalImagePath.
                        alibaba = new Alibaba(getApplicationContext());
                        alibaba.Aliyun(getApplicationContext(), endPoint, accessKeyId, accessKeySecret, securityToken,
                                expiration, bucketName, fileUrl, LocalImagePath, handler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 5:
                    // Throws if msg.obj is null. bigurl is set only by getImageFormBundle. The
                    // location fields hold whatever the listener last wrote, so they are null or
                    // 0.0 if the first location result was a failure.
                    smurl = msg.obj.toString();
                    Log.i("小图", smurl + "))))))))))))))))");
                    // 还没有定位结果：等定位回调再发一次5
                    if (locationTime == null) {
                        // Example: the upload finishes before any location result. smurl is kept
                        // and this returns; the first location callback then queues what 5 with
                        // the same smurl, and the intent is built on that second pass.
                        break;
                    }
                    // Every extra is read from the fields at this moment; bigurl comes from the
                    // incoming bundle, and the rest from the latest successful location result.
                    Intent intent = new Intent(getApplicationContext(), ListViewcicly.class);
                    intent.putExtra("bigurl", bigurl);
                    intent.putExtra("smurl", smurl);
                    intent.putExtra("city", city);
                    intent.putExtra("district", district);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    startActivity(intent);
                    break;
            }
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image);
        // initView must come first, because initData attaches listeners to the views it looks up
        // and loads the image into them.
        initView();
        initData();
    }

    //初始化数据
    private void initData() {
        // Opens CameraFirstActivity and finishes this activity, so it leaves the back stack.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ViewPagerActivity.this, CameraFirstActivity.class);
                startActivity(intent);
                finish();
            }
        });
        //上一个页面传过来的图片进行剪切
        // Throws NullPointerException if the intent has no extras or no "uri". decodeStream
        // returns null for data it cannot decode.
        try (InputStream in = getContentResolver().openInputStream(Uri.parse(getImageFormBundle().toString()))) {
            // Calling getImageFormBundle here also stores bigurl for later. The stream is closed
            // by try-with-resources; an IOException is only logged and leaves the cropper without
            // an image.
            mCropedImage.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
        //剪切后点击button开始定位并请求上传令牌
        mBtnStartKiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Location starts on the first click, before the upload; case 5 waits for the first
                // location result before it builds the next intent.
                if (mLocationClient == null) {
                    // The null check makes repeated clicks reuse the one location client instead
                    // of creating another.
                    initLocation();
                }
                //接收截取完毕的图片
                Bitmap bm = mCropedImage.saveImageCropper();
                // Hides the cropper and shows the cropped bitmap in the plain image view instead.
                mImageed.setVisibility(View.VISIBLE);
                mCropedImage.setVisibility(View.GONE);
                mImageed.setImageBitmap(bm);
                //保存本地路径
                map.put("fileName", LocalImagePath);
                // fileName sends the local save path to the token endpoint along with the type.
                map.put("type", "tongue");

                VolleyRequest volleyRequest = new VolleyRequest(getApplicationContext());
                // The token reply is handled on this handler's main-thread looper only after this
                // click handler returns, so the save on the next line runs before case 1 passes
                // LocalImagePath to the uploader.
                volleyRequest.VolleyPost(tokenurl, map, "1", handler);
                mCropedImage.saveImageCropper(LocalImagePath, false);
            }
        });
    }
    /**
     * Creates the listener, client and options, then starts location; results keep arriving at the
     * set interval until onDestroy stops the client.
     */
    private void initLocation() {
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    // Error code 0 means success; only then are the coordinates and place names
                    // updated, so a later failure leaves the previous values in place.
                    if (amapLocation.getErrorCode() == 0) {

                        //定位成功回调信息，设置相关消息
                        amapLocation.getLocationType();//获取当前定位结果来源
                        latitude = amapLocation.getLatitude();//获取纬度
                        longitude = amapLocation.getLongitude();//获取经度
                        amapLocation.getAccuracy();//获取精度信息

                        //获取地址信息：地址、国家、省份、城市、区县、街道、城市编码、地区编码
                        amapLocation.getAddress();
                        amapLocation.getCountry();
                        province = amapLocation.getProvince();
                        city = amapLocation.getCity();
                        district = amapLocation.getDistrict();
                        amapLocation.getRoad();
                        amapLocation.getCityCode();
                        amapLocation.getAdCode();
                        Log.i("调试","已经定位成功了");

                    } else {
                        //定位失败
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                    Log.i("调试", "当前地理位置：" + province + "-" + city + "-" + district
                            + " 当前定位时间：" + locationTime);
                    Log.i("调试", "当前位置坐标：" + "经度：" + longitude + "   纬度：" + latitude);
                    // 上传已完成、在等第一次定位结果：现在进下一页
                    if (locationTime == null && smurl != null) {
                        // This is the only place the message is resent: once locationTime is set
                        // below, later callbacks skip this branch.
                        handler.obtainMessage(5, smurl).sendToTarget();
                    }
                    // Set for every non-null result, success or error, from the result's time as
                    // text; after that it never returns to null.
                    locationTime = "" + amapLocation.getTime();
                }
            }
        };

        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        //初始化AMapLocationClientOption对象
        mLocationOption = new AMapLocationClientOption();
        /**
         * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
         * 设置定位模式为AMapLocationMode.Battery_Saving，低功耗模式。
         * 设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
         */
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        /**
         * 设置是否返回地址信息。此处为是
         */
        mLocationOption.setNeedAddress(true);
        /**
         * 设置是否只获取一次定位结果。此处为否
         */
        mLocationOption.setOnceLocation(false);
        /**
         * 设置是否强制刷新WIFI。此处为是
         */
        mLocationOption.setWifiActiveScan(true);
        /**
         * 设置是否允许模拟位置。此处为否
         */
        mLocationOption.setMockEnable(false);

        /**
         * 设置定位间隔,单位毫秒,此处为一小时
         */
        mLocationOption.setInterval(3600000);
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }


    //初始化界面组件
    private void initView() {
        mCropedImage = (ImageCropper) findViewById(R.id.main_cropper);
        mBtnStartKiss = (Button) findViewById(R.id.main_save);
        mImageed = (ImageView) findViewById(R.id.main_imgShow);
        iv_back = (ImageView) findViewById(R.id.iv_back);
    }

    /**
     * 获取上个Activity传递过来的图片
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public Uri getImageFormBundle() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Reads both extras in one pass; bigurl is stored as a side effect and later sent on in
        // case 5, so this has to run before that.
        Uri uri = bundle.getParcelable("uri");
        bigurl = bundle.getString("bigurl");
        return uri;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when the button was never clicked, because the client is only created then.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }

}
