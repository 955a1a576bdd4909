/*
 * Lets the user edit a profile (nickname, gender, birth date and avatar) and send it to the
 * server. Clicks are routed through onClick. Picking an avatar comes back through
 * onActivityResult, which posts for upload credentials. Every network reply arrives as a message
 * on the shared handler, which starts the upload through the Alibaba helper, shows an image, or
 * reports success or an error. The map field is a single request body reused by both posts, and
 * fields set in the handler (imageurl and the credentials) carry state from one step to the next.
 */
package com.lanvoto.shezhen.Activity;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;
import com.lanvoto.shezhen.Utils.Alibaba;
import com.lanvoto.shezhen.Utils.BindPhoneNumberStepOne;
import com.lanvoto.shezhen.Utils.CircleImageView;
import com.lanvoto.shezhen.Utils.SharedUtil;
import com.lanvoto.shezhen.Utils.VolleyRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class personaldata_Activity extends AppCompatActivity implements View.OnClickListener {
    //定义组件
    private ImageButton mBackToPrePage;//返回按钮
    private EditText mUserFakeName;//用户昵称
    private CheckBox mMan, mWomen;//用户的性别，也就是复选框，男 or 女
    private TextView mPhoneNumber;//用户的手机号
    private CircleImageView mUserHeadImage;//用户的头像
    private Button mSaveUserIdData;//保存数据的按钮
    private File mars_local_file, file_local_go;
    private String file_local;
    String picurl;
    private TextView dateView;//日期选择器
    private int year, month, day;
    private Calendar calendar;
    String dateData;//日期字符串
    private static Bitmap bm;
    String sex = "男";//布局中默认勾选“男”
    private String imageurl;
    private String endPoint;
    private String accessKeyId;
    private String accessKeySecret;
    private String securityToken;
    Alibaba alibaba;
    Bitmap bitmap;
    private long expiration;
    private String fileUrl;
    private String bucketName;
    private JSONObject jsonObject;
    private String data;
    private String avatarurl;

    /**
     * Created at field initialisation with this activity; each request made below passes it the
     * handler so replies come back as messages.
     */
    VolleyRequest volleyRequest = new VolleyRequest(this);   //这里是上传用户数据
    private static final String USERURL = Myapplication.commonUrl + "updateUser.json";  //修改用户信息
    private String tokenurl = Myapplication.commonUrl + "getToken.json";   //获取的是阿里云参数
    /**
     * A single map instance is shared, so the fileName and type keys put after an avatar pick are
     * still present when the save button posts the same map, and avatar stays in it once added.
     */
    Map<String, String> map = new HashMap<String, String>();
    /**
     * Both VolleyPost calls in this class pass "1", and case 1 handles their replies: a token reply
     * (it holds "token") goes on to the Aliyun upload of picurl; any other reply is the saved
     * profile.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The raw reply is kept in the data field and parsed into jsonObject, both
                    // overwritten by each new message 1.
                    data = (String) msg.obj;
                    try {
                        jsonObject = new JSONObject(data);
                        // The two replies on message 1 are told apart only by whether a top-level
                        // "token" key exists.
                        if (!jsonObject.has("token")) {
                            Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();
                            // The screen leaves for MainActivity only once an avatar URL has been
                            // received through message 5; without one it shows the toast and
                            // stays.
                            if (imageurl != null) {
                                startActivity(new Intent(personaldata_Activity.this, MainActivity.class));
                                finish();
                            }
                            break;
                        }
                        // getString and getLong throw JSONException when a key is missing, so an
                        // incomplete credential reply ends in the catch below instead of starting
                        // the upload.
                        endPoint = jsonObject.getString("endPoint");
                        bucketName = jsonObject.getString("bucketName");
                        fileUrl = jsonObject.getString("fileUrl");
                        JSONObject token = jsonObject.getJSONObject("token");
                        accessKeyId = token.getString("accessKeyId");
                        accessKeySecret = token.getString("accessKeySecret");
                        securityToken = token.getString("securityToken");
                        expiration = token.getLong("expiration");
                        Log.i("TAG((((", accessKeyId + "_" + picurl + "_" + endPoint + "_" + bucketName + "_" + fileUrl + "_" + expiration);
                        //上传返回的阿里云信息
                        alibaba = new Alibaba(getApplicationContext());
                        // picurl is the local file path set in onActivityResult; a fresh Alibaba
                        // helper is built for every credential reply, and the handler is passed
                        // along with it.
                        alibaba.Aliyun(getApplicationContext(), endPoint, accessKeyId, accessKeySecret, securityToken, expiration, bucketName, fileUrl, picurl, handler);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed or incomplete reply comes back into this same handler as
                        // message 7, which shows the server-error toast.
                        handler.obtainMessage(7, e).sendToTarget();
                    }
                    break;
                case 2:
                    // Both buttons start a camera screen with a right-to-left slide and then
                    // finish this activity, so the profile screen is not kept on the back stack.
                    new AlertDialog.Builder(personaldata_Activity.this)
                            .setTitle("网络不给力")//设置对话框标题
                            .setMessage("稍等，您的资料整理中。。。")//设置显示的内容
                            .setPositiveButton("去舌交", new DialogInterface.OnClickListener() {//添加确定按钮
                                @Override
                                public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                                    startActivity(new Intent(getApplicationContext(), CameraFirstActivity.class));
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                    finish();
                                }
                            }).setNegativeButton("去舌诊", new DialogInterface.OnClickListener() {//添加返回按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {//响应事件
                            startActivity(new Intent(getApplicationContext(), CameraSecondActivity.class));
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            finish();
                        }
                    }).show();
                    break;
                case 3:
                    // Expects a Bitmap in msg.obj and shows it in the round avatar view.
                    bitmap = (Bitmap) msg.obj;
                    mUserHeadImage.setImageBitmap(bitmap);
                    break;
                case 5:
                    // Expects the uploaded image's URL as a String; it is remembered for the save
                    // post and then loaded at 40x40 so the new avatar is displayed.
                    imageurl = (String) msg.obj;
                    Log.i("图.......", imageurl);
                    volleyRequest.VolleyImage(getApplicationContext(), imageurl, 40, 40, handler);
                    break;
                case 6:
                    Toast.makeText(personaldata_Activity.this, "网络不给力，查一下吧。。。", Toast.LENGTH_SHORT).show();
                    break;
                case 7:
                    Toast.makeText(personaldata_Activity.this, "服务器问题，稍后再来。。。", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, because the listeners are attached to views looked up
        // there; initDateData also writes into dateView, so it comes last.
        setContentView(R.layout.activity_personaldata);
        //展示全屏
        initWindow();
        initView();
        initData();
        initDateData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        mBackToPrePage = (ImageButton) findViewById(R.id.ib_back_to_pre_page);
        mUserFakeName = (EditText) findViewById(R.id.et_user_fakename);
        mMan = (CheckBox) findViewById(R.id.cb_man);
        mWomen = (CheckBox) findViewById(R.id.cb_women);
        mPhoneNumber = (TextView) findViewById(R.id.tv_phone_number);
        mUserHeadImage = (CircleImageView) findViewById(R.id.civ_user_head);
        mSaveUserIdData = (Button) findViewById(R.id.btn_save_user_personal_data);
        dateView = (TextView) findViewById(R.id.tv_date_picker);
        // "0" is the fallback shown when no mobile number or nickname has been stored yet.
        mPhoneNumber.setText(SharedUtil.getStringData(getApplicationContext(), "mobile", "0"));
        mUserFakeName.setText(SharedUtil.getStringData(getApplicationContext(), "nickname", "0"));
        if (SharedUtil.getStringData(getApplicationContext(), "imageurl", "") != null) {
            Log.i("GGAG", SharedUtil.getStringData(getApplicationContext(), "imageurl", ""));
            // Loads the stored avatar URL at 40x40 with the handler, so the saved picture appears
            // before the user picks a new one.
            volleyRequest.VolleyImage(getApplicationContext(), SharedUtil.getStringData(getApplicationContext(), "imageurl", ""), 40, 40, handler);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mBackToPrePage.setOnClickListener(this);
        mUserFakeName.setOnClickListener(this);

        // The two boxes act like a radio pair, and sex is only written here; when Women is
        // checked, its listener unchecks Man, this callback gets false and sets sex to "女". Its
        // setChecked(true) on Women changes nothing, because Women is already checked, so no
        // further callback follows and the calls do not loop.
        mMan.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == true) {
                    mWomen.setChecked(false);
                    sex = "男";
                } else {
                    mWomen.setChecked(true);
                    sex = "女";
                }
            }
        });
        // Does not set sex itself; toggling Man from here fires Man's listener above, which
        // updates sex.
        mWomen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mMan.setChecked(false);
                } else {
                    mMan.setChecked(true);
                }
            }
        });
        dateView.setOnClickListener(this);
        mPhoneNumber.setOnClickListener(this);
        mUserHeadImage.setOnClickListener(this);
        mSaveUserIdData.setOnClickListener(this);
    }

    /**
     * 当前日期
     */
    private void initDateData() {
        // Calendar.MONTH is zero-based, so January arrives as 0 and is shown as 1; the fields keep
        // these values as the picker's starting date.
        calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        showDate(year, month + 1, day);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_to_pre_page:
                Toast.makeText(getApplicationContext(), "点击了 返回", Toast.LENGTH_SHORT).show();
                // Starts Setting_Activity without finishing this one, so this screen stays on the
                // back stack.
                startActivity(new Intent(getApplicationContext(), Setting_Activity.class));
                break;
            case R.id.tv_date_picker:
                Toast.makeText(getApplicationContext(), "点击了 日期选择器", Toast.LENGTH_SHORT).show();
                setDate(v);
                break;
            case R.id.tv_phone_number:
                Toast.makeText(getApplicationContext(), "点击了 手机注册验证", Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, BindPhoneNumberStepOne.class));
                break;
            case R.id.et_user_fakename:
                Toast.makeText(getApplicationContext(), "点击了 用户昵称", Toast.LENGTH_SHORT).show();
                break;
            case R.id.civ_user_head:
                Toast.makeText(getApplicationContext(), "点击了 用户头像", Toast.LENGTH_SHORT).show();
                Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request code 0 is the value onActivityResult checks for to handle the returned
                // image.
                startActivityForResult(picture, 0);
                break;
            case R.id.btn_save_user_personal_data:
                // The values are written to SharedUtil before the post, so they are stored locally
                // even if the request fails; imageurl may still be null at this point.
                SharedUtil.saveStringData(getApplicationContext(), "nickname", mUserFakeName.getText().toString());
                SharedUtil.saveStringData(getApplicationContext(), "gender", sex);
                SharedUtil.saveStringData(getApplicationContext(), "imageurl", imageurl);
                SharedUtil.saveStringData(getApplicationContext(), "birthdate", dateView.getText().toString());
                // Without an uploaded avatar, the toast is shown but the post still goes out, just
                // without an avatar key added in this call.
                if (imageurl == null) {
                    Toast.makeText(getApplicationContext(), "请选择一张美爆的头像吧", Toast.LENGTH_SHORT).show();
                } else if (imageurl != null) {
                    map.put("avatar", imageurl);
                }
                map.put("gender", sex);
                map.put("birthdate", dateView.getText().toString());
                map.put("nickName", mUserFakeName.getText().toString());

                Log.i("参数", sex + "_" + dateView.getText().toString());
                // Tag "1" routes the reply to handler case 1, where the lack of a "token" key
                // marks it as the save result.
                volleyRequest.VolleyPost(USERURL, map, "1", handler);
                break;
            default:
                break;
        }
    }

    public void setDate(View view) {
        // Uses the Activity's managed dialogs: id 999 is built once by onCreateDialog and then
        // reused by later calls.
        showDialog(999);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Only id 999 produces a dialog; any other id returns null.
        if (id == 999) {
            return new DatePickerDialog(this, myDateListener, year, month, day);
        }
        return null;
    }

    private void showDate(int year, int month, int day) {
        // Parts are not zero-padded, so a first month and fifth day appear as "1" and "5". The
        // caller has already converted the month to 1-based.
        dateView.setText(new StringBuilder().append(year).append("-").append(month).append("-").append(day));
        dateData = year + "-" + month + "-" + day;
        setDate(dateData);
    }

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        // monthOfYear is zero-based like Calendar.MONTH, hence the +1. The year, month and day
        // fields are not updated here, and the managed dialog keeps its own selected date anyway.
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            //在年月日显示方法中完成设置
            showDate(year, monthOfYear + 1, dayOfMonth);
        }
    };

    public void setDate(String date) {
        dateData = date;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        super.onActivityResult(requestCode, resultCode, mIntent);
        // Handles only the gallery pick started with code 0, and ignores a cancelled pick or one
        // without an Intent.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            if (mIntent != null) {
                Uri selectedImage = mIntent.getData();
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                // Asks the media provider for the DATA column, which holds a file path, for the
                // chosen content Uri; only the first row is read.
                Cursor cursor = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                String picturePath = cursor.getString(columnIndex);
                cursor.close();
                // When the provider gives no path, the image is decoded and re-encoded as JPEG at
                // quality 90 into a fixed cache file, so each such pick overwrites the previous
                // copy.
                if (picturePath == null) {
                    // 相册只给了content Uri，没有文件路径：把图片存成本地文件再上传
                    picturePath = new File(getCacheDir(), "avatar.jpg").getPath();
                    try (InputStream in = getContentResolver().openInputStream(selectedImage);
                         FileOutputStream out = new FileOutputStream(picturePath)) {
                        BitmapFactory.decodeStream(in).compress(Bitmap.CompressFormat.JPEG, 90, out);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                File file = new File(picturePath);
                // picurl holds this path until the credential reply arrives and hands it to the
                // upload in handler case 1.
                picurl = file.toString();

                // The file path and type "avatar" go into the shared map as the credential
                // request's parameters.
                map.put("fileName", picturePath);
                map.put("type", "avatar");
                // Tag "1" brings the reply to handler case 1, where the presence of "token" sends
                // it to the upload branch.
                volleyRequest.VolleyPost(tokenurl, map, "1", handler);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void initWindow() {
        // On KitKat only the translucent status and navigation flags are available for drawing
        // under the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            // From Lollipop on, the translucent flags are cleared and replaced by layout flags
            // plus transparent bar colours, so the content draws behind both bars.
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

    }
}
