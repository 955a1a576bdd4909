/*
 * Lists the user's kiss records in pages from getTongueReplyList.json. The first page comes on
 * creation, on pull-to-refresh and when the filter label is tapped; later pages come when the list
 * reaches its bottom. getDataFromInternetAll wraps the shared handler so that each reply carries
 * its page number in arg1. Page 1 rebuilds the adapter and later pages append to mCeaEntity. A
 * location client updates city, district and coordinates, and each rebuilt adapter receives their
 * values at that moment.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.lanvoto.shezhen.Adapter.CommunicationListViewAdapter;
import com.lanvoto.shezhen.Bean.CommunicationEntityAll;
import com.lanvoto.shezhen.Customview.LoadingMoreListView;
import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;
import com.lanvoto.shezhen.Utils.VolleyRequest;

import java.util.HashMap;

/**
 * 个人中心：与自己有关的亲吻记录，下拉刷新，滑到底部加载下一页
 */
public class PersonalCenterActivity extends Activity {
    private static final String ALL_RECORDS = "显示所有记录";
    private static final String REPLY_RECORDS = "只看互动记录";
    /** 请求用的Context：CommunicationListViewAdapter在新建的、未启动的实例上调用getDataFromInternetAll */
    private static Context requestContext;

    private LoadingMoreListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mJustRecord;
    private LinearLayout mLlEditTextComments;
    private CommunicationEntityAll mCeaEntity;
    private CommunicationListViewAdapter mAdapter;
    /**
     * The last page requested; load-more raises it before sending, and a page-1 reply resets it to
     * 1.
     */
    private int mPageNo = 1;
    public AMapLocationClient mLocationClient = null;
    public AMapLocationListener mLocationListener = null;
    public String city, district;
    /**
     * Latitude and longitude stay 0 and city stays null until the first successful location fix.
     */
    public double latitude, longitude;

    /**
     * 记录的返回：arg1是页码，第1页重建列表，其余页追加到列表末尾
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every reply, success or failure, stops the pull spinner here and the load-more
            // footer at the end.
            mSwipeRefreshLayout.setRefreshing(false);
            switch (msg.what) {
                case 1:
                    CommunicationEntityAll page = new Gson().fromJson((String) msg.obj, CommunicationEntityAll.class);
                    // Also rebuilds when there is no data yet, so a later page that arrives first
                    // still starts a list.
                    if (msg.arg1 == 1 || mCeaEntity == null) {
                        mCeaEntity = page;
                        mPageNo = 1;
                        // The adapter gets the location values as they are now, so an adapter
                        // built before the first fix gets null city and district.
                        mAdapter = new CommunicationListViewAdapter(PersonalCenterActivity.this, getLayoutInflater(), getWindow(),
                                mLlEditTextComments, mCeaEntity, mListView.getFirstVisiblePosition(), mSwipeRefreshLayout, handler, mJustRecord,
                                longitude, latitude, city, district);
                        mListView.setAdapter(mAdapter);
                    } else {
                        // Appends to the list the adapter already shows, so notifying is enough
                        // and the scroll position is kept.
                        mCeaEntity.tongueReplyVOList.addAll(page.tongueReplyVOList);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case 2:
                    Toast.makeText(PersonalCenterActivity.this, "网络错误，请稍后再试...", Toast.LENGTH_SHORT).show();
                    break;
            }
            mListView.onRefreshFinish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_center);
        requestContext = getApplicationContext();
        mListView = (LoadingMoreListView) findViewById(R.id.lv_personal_center);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_personal_center);
        mJustRecord = (TextView) findViewById(R.id.tv_just_record);
        mLlEditTextComments = (LinearLayout) findViewById(R.id.ll_edit_comments);

        mJustRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the label between the two strings; any other text becomes ALL_RECORDS. The
                // new label decides the type for the reload.
                mJustRecord.setText(ALL_RECORDS.equals(mJustRecord.getText().toString()) ? REPLY_RECORDS : ALL_RECORDS);
                getDataFromInternetAll(0, type(), 1, handler);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromInternetAll(0, type(), 1, handler);
            }
        });
        mListView.setOnLoadingMoreListener(new LoadingMoreListView.OnLoadingMoreListener() {
            @Override
            public void onLoadingMore() {
                // Pre-increment sends the next page, for example 3 after pages 1 and 2.
                getDataFromInternetAll(0, type(), ++mPageNo, handler);
            }
        });
        initLocation();
        // userId is always 0 in these calls.
        getDataFromInternetAll(0, type(), 1, handler);
    }

    /** 0：所有记录，1：只看互动记录 */
    private int type() {
        // The label text is the only state for the filter.
        return REPLY_RECORDS.equals(mJustRecord.getText().toString()) ? 1 : 0;
    }

    /**
     * 请求一页记录，结果（1成功，2失败）交给handler，页码放在arg1
     */
    public void getDataFromInternetAll(int userId, int type, final int pageNo, final Handler handler) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("userId", "" + userId);
        map.put("type", "" + type);
        map.put("pageNo", "" + pageNo);
        // The inner handler keeps pageNo, which the server reply does not carry. It re-posts what
        // and obj to the caller's handler with arg1 set to pageNo, for example obtainMessage(1, 3,
        // 0, json) for page 3.
        new VolleyRequest(requestContext).VolleyPost(Myapplication.commonUrl + "getTongueReplyList.json", map, "1", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                handler.obtainMessage(msg.what, pageNo, 0, msg.obj).sendToTarget();
            }
        });
    }

    private void initLocation() {
        mLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Only an error code of 0 updates the fields; failed fixes keep the previous
                // values.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    city = amapLocation.getCity();
                    district = amapLocation.getDistrict();
                }
            }
        };
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(mLocationListener);
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Address lookup is what fills city and district.
        option.setNeedAddress(true);
        // The interval is in milliseconds: 3600000 ms is one hour between fixes.
        option.setInterval(3600000);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client must be stopped and destroyed here, since it was started in onCreate.
        mLocationClient.stopLocation();
        mLocationClient.onDestroy();
    }
}
