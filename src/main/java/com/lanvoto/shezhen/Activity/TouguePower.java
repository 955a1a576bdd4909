/*
 * Fetches two counts from the server and shows them as labels and as a two-slice pie chart. init
 * binds the views and posts an empty parameter map to the count endpoint, with this activity's
 * handler as the reply target. The handler parses the JSON reply, fills the two total labels and
 * the center sum, requests the avatar through the same handler, then builds and draws the pie.
 * getPieData reads the gong, shou and all fields, not its arguments, so those fields must be set
 * before it runs.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;
import com.lanvoto.shezhen.Utils.VolleyRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TouguePower extends Activity {
    private PieChart pieChart;
    private TextView tv_gong;
    private TextView tv_shou;
    private Bitmap bitmap;
    String data;
    private ImageView iv_num;
    private ImageView iv_back;
    private TextView tv_center;
    private ImageView iv_center;
    private int gongint;
    private int shouint;
    private String avatar;
    int shoufinal;
    int gongfinal;
    private String gongall;
    private String shouall;
    /**
     * Boxed, so they can hold the JSON ints; both are unboxed when summed into all.
     */
    private Integer gong;
    private Integer shou;
    /**
     * Sum of the two current counts; zero makes getPieData use equal placeholder slices.
     */
    private int all;
    JSONObject jsonObject;
    VolleyRequest volleyRequest = new VolleyRequest(this);
    private PieData mPiedata;
    private String url = Myapplication.commonUrl + "getUserTongueKissCount.json";
    /**
     * Nothing in this class puts anything into the map, so the count request is posted with no
     * parameters.
     */
    HashMap<String, String> map = new HashMap<String, String>();


    /**
     * Built with no looper argument, so it binds to the thread that creates the activity, the main
     * thread, and every case below may update views directly.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 1 carries the reply body as a String. Keys are read in order, and a missing
                // or mistyped key throws JSONException, which is only logged; fields assigned
                // before that key keep their new values, while the labels and chart stay
                // unchanged.
                case 1:
                    data = (String) msg.obj;
                    Log.i("Delmar", data);
                    try {
                        jsonObject = new JSONObject(data);
                        gongall = jsonObject.getString("kissCount");
                        shouall = jsonObject.getString("kissedCount");
                        gong = jsonObject.getInt("currentKissCount");
                        shou = jsonObject.getInt("currentKissedCount");
                        avatar = jsonObject.getString("avatar");
                        // Asks for a 120 by 120 image with this handler as the reply target; what
                        // 3 below is the case that takes a Bitmap.
                        volleyRequest.VolleyImage(getApplicationContext(), avatar, 120, 120, handler);
                        tv_gong.setText(gongall);
                        tv_shou.setText(shouall);
                        // Example: currentKissCount 3 and currentKissedCount 1 give all 4, shown
                        // in the center, and slices of 75 and 25 percent.
                        all = gong + shou;
                        tv_center.setText(all + "");
                        // getPieData reads all, gong and shou as fields, so they must already be
                        // assigned here; the count 2 gives one blank label per slice.
                        mPiedata = getPieData(2, all);
                        ShowPieChart(pieChart, mPiedata);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;
                // what 2 shows a dialog whose two buttons open CameraFirstActivity or
                // CameraSecondActivity with the same slide transition, without finishing this
                // activity.
                case 2:
                    new AlertDialog.Builder(TouguePower.this)
                            .setTitle("网络不给力")
                            .setMessage("稍等，您的资料整理中。。。")
                            .setPositiveButton("去舌交", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(getApplicationContext(), CameraFirstActivity.class));
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                                }
                            })
                            .setNegativeButton("去舌诊", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    startActivity(new Intent(getApplicationContext(), CameraSecondActivity.class));
                                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                                }
                            })
                            .show();
                    break;
                case 3:
                    // Expects obj to be a Bitmap; any other type throws ClassCastException on the
                    // cast.
                    bitmap = (Bitmap) msg.obj;
                    iv_center.setImageBitmap(bitmap);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pie_layout);
        // KitKat gets only the translucent bar flags; Lollipop and later clear those and instead
        // lay the content out under the status and navigation bars with transparent bar colors, so
        // both paths draw the layout behind the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        // Runs after setContentView because init looks up views in pie_layout.
        init();

    }

    /**
     * Styles the chart, then attaches the data: a light gray hole at half the radius, no
     * translucent ring, no slice labels, start angle 90 degrees, touch rotation off, values as
     * percentages of the total, a one-second animation on both axes, and a centered legend.
     */
    public void ShowPieChart(PieChart mPieChart, PieData pieData) {
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setDrawCenterText(true);
        mPieChart.setHoleRadius(50f);
        mPieChart.setTransparentCircleRadius(0);
        mPieChart.setDrawCenterText(true);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColor(Color.rgb(235, 235, 235));
        mPieChart.setDrawSliceText(false);
        mPieChart.setRotationAngle(90);
        mPieChart.setRotationEnabled(false);
        mPieChart.setUsePercentValues(true);
        mPieChart.isDragDecelerationEnabled();
        mPieChart.animateXY(1000, 1000);
        mPieChart.setData(pieData);
        Legend mLegend = mPieChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.PIECHART_CENTER);
    }

    public void init() {
        pieChart = (PieChart) findViewById(R.id.piechart);
        tv_gong = (TextView) findViewById(R.id.tv_gong);
        tv_shou = (TextView) findViewById(R.id.tv_shou);
        iv_num = (ImageView) findViewById(R.id.iv_num);
        // Opens HealtData for a result with request code 1.
        iv_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), HealtData.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        iv_back = (ImageView) findViewById(R.id.iv_tou_back);
        // Opens MainActivity without finishing this activity.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        });
        tv_center = (TextView) findViewById(R.id.tv_center);
        iv_center = (ImageView) findViewById(R.id.iv_center);
        // The request goes out as soon as the views are bound; the labels and chart keep their
        // layout state until the reply reaches the handler.
        volleyRequest.VolleyPost(url, map, "1", handler);
    }


    /**
     * Slice index 0 comes from gong and index 1 from shou. When all is zero both are 1, so an
     * empty result still draws as two halves, each labelled 50 percent.
     */
    private PieData getPieData(int count, float range) {
        Log.i("TAG", count + "");
        List<String> xValue = new ArrayList<>();
        // Adds one empty x label per slice; count has to match the two entries added below.
        for (int i = 0; i < count; i++) {
            xValue.add("");
        }
        List<Entry> yValue = new ArrayList<>();
        if (all == 0) {
            yValue.add(new Entry(1, 0));
            yValue.add(new Entry(1, 1));
        } else {
            yValue.add(new Entry(gong, 0));
            yValue.add(new Entry(shou, 1));
        }
        PieDataSet mPieData = new PieDataSet(yValue, "");
        mPieData.setSliceSpace(0f);

        // Colors are applied in entry order: the first to index 0 (gong), the second to index 1
        // (shou).
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(Color.rgb(0, 179, 204));
        colors.add(Color.rgb(255, 196, 68));
        mPieData.setColors(colors);
        // Converts 3 dp to pixels for the shift of a selected slice; at densityDpi 480 this is 3 *
        // 480 / 160 = 9 px.
        float px = 3 * (getResources().getDisplayMetrics().densityDpi / 160f);
        mPieData.setSelectionShift(px);
        PieData pieData = new PieData(xValue, mPieData);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(18f);
        pieData.setValueTextColor(Color.WHITE);
        pieData.setValueTypeface(Typeface.createFromAsset(getApplicationContext().getAssets(), "OpenSans-Light.ttf"));
        return pieData;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request to the VM, made after super has torn down the activity.
        System.gc();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows a confirm dialog: confirming opens MainActivity with a slide transition, and
        // the other button does nothing beyond closing the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new AlertDialog.Builder(TouguePower.this)
                    .setTitle("提示")
                    .setMessage("确定要离开吗？")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            startActivity(new Intent(getApplicationContext(), MainActivity.class));
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    })
                    .setNegativeButton("再看看", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                    .show();

        }
        // Returns false for every key, back included, without calling super.
        return false;

    }
}
