/*
 * On creation, posts the photo URLs and location from the Intent extras to saveTonguePhoto.json.
 * The handler treats message 1 as the JSON reply and message 2 as a network failure. A reply
 * stores the server's id for the uploaded photo and replaces tongueList, which the adapter reads
 * to fill the arc-shaped list. Tapping a row starts GifMove with both photo ids and the location,
 * but only when a city was passed in.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;
import com.lanvoto.shezhen.Utils.CircularListView;
import com.lanvoto.shezhen.Utils.CircularListViewContentAlignment;
import com.lanvoto.shezhen.Utils.GifMove;
import com.lanvoto.shezhen.Utils.VolleyRequest;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 舌交：上传新舌照及其位置，圆弧列表显示其他用户的舌照，点一张去亲吻
 */
public class ListViewcicly extends Activity {
    /**
     * Location comes only from the Intent extras. A null city means none was passed in, and the
     * click listener refuses to continue in that case.
     */
    private String city, district;
    private double latitude, longitude;
    /**
     * Stays null until the save reply arrives.
     */
    private String kissPhotoId;
    /**
     * Starts empty so the adapter reports zero rows before the reply; the reply replaces the whole
     * array.
     */
    private JSONArray tongueList = new JSONArray();
    HashMap<String, String> map = new HashMap<String, String>();

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    try {
                        // A missing "id" or "tongueList" key throws JSONException, and the
                        // previous list stays on screen.
                        JSONObject jsonObject = new JSONObject((String) msg.obj);
                        kissPhotoId = jsonObject.getString("id");
                        tongueList = jsonObject.getJSONArray("tongueList");
                        // The adapter reads tongueList directly, so it must be told after the
                        // array is replaced.
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Toast.makeText(ListViewcicly.this, "网络不给力，查一下吧。。。", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return tongueList.length();
        }

        @Override
        public Object getItem(int position) {
            // optJSONObject returns null for an index out of range or an entry that is not an
            // object.
            return tongueList.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is; only its text and image are reset below.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_circular, parent, false);
            }
            // optString returns a default instead of throwing when nickName or photoUrl is
            // missing.
            JSONObject tongue = tongueList.optJSONObject(position);
            ((TextView) convertView.findViewById(R.id.tv_circular_nickname)).setText(tongue.optString("nickName"));
            // Picasso scales each photo to 128 by 128 pixels and shows tu1 until it has loaded.
            Picasso.with(ListViewcicly.this).load(tongue.optString("photoUrl")).placeholder(R.mipmap.tu1)
                    .resize(128, 128).into((ImageView) convertView.findViewById(R.id.iv_circular_photo));
            return convertView;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_listviewcicly);
        Intent intent = getIntent();
        String smurl = intent.getStringExtra("smurl");
        String bigurl = intent.getStringExtra("bigurl");
        city = intent.getStringExtra("city");
        district = intent.getStringExtra("district");
        // Missing coordinate extras give 0.
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);

        CircularListView circularListView = (CircularListView) findViewById(R.id.lv_circular);
        // With Right alignment, rows shift further right the farther their centre is from the
        // list's vertical centre, which bends the list into an arc.
        circularListView.setCircularListViewContentAlignment(CircularListViewContentAlignment.Right);
        circularListView.setAdapter(adapter);
        circularListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (city == null) {
                    Toast.makeText(ListViewcicly.this, "定位未成功，请稍候再试", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent kiss = new Intent(getApplicationContext(), GifMove.class);
                kiss.putExtra("kissPhotoId", kissPhotoId);
                // The position indexes tongueList directly, because each adapter row is one array
                // entry.
                kiss.putExtra("kissedPhotoId", tongueList.optJSONObject(position).optString("id"));
                kiss.putExtra("takeCity", city);
                kiss.putExtra("takeDistrict", district);
                kiss.putExtra("latitude", latitude);
                kiss.putExtra("longitude", longitude);
                startActivity(kiss);
            }
        });

        // 只有裁剪后的图片时，大图就是它
        map.put("bigUrl", bigurl != null ? bigurl : smurl);
        map.put("smallUrl", smurl);
        // Empty strings replace a missing city or district, so the request map never holds null
        // for them.
        map.put("takeCity", city != null ? city : "");
        map.put("takeDistrict", district != null ? district : "");
        // Doubles are sent as text, for example 30.5 becomes "30.5".
        map.put("latitude", "" + latitude);
        map.put("longitude", "" + longitude);
        // Runs once per onCreate; the reply comes back on the main thread through the handler
        // above.
        new VolleyRequest(this).VolleyPost(Myapplication.commonUrl + "saveTonguePhoto.json", map, "1", handler);
    }
}
