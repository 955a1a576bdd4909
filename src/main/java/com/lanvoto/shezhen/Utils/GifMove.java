/*
 * Plays a kiss animation screen while saving a kiss record to the server, then opens KissFinish
 * when the GIF is tapped. onCreate reads the photo ids and location from the launching intent and
 * posts them through VolleyRequest. It then wires the GIF tap and plays a sound. The handler
 * copies the server's id, note and photo URL into the shared `intent` field. A tap forwards only
 * the extras set by then, so tapping before the reply arrives opens KissFinish without them.
 */
package com.lanvoto.shezhen.Utils;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.lanvoto.shezhen.Activity.KissFinish;
import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class GifMove extends Activity {
    GifImageView gif;
    private String kissPhotoId;
    private String kissedPhotoId;
    HashMap<String, String> map = new HashMap<String, String>();
    private String data;
    private String url = Myapplication.commonUrl + "saveTongueKiss.json";
    VolleyRequest volleyRequest = new VolleyRequest(this);
    Intent intent;
    private String takeCity;
    private String takeDistrict;
    private String longitude, latitude;
    JSONObject jsonObject;
    private int id;
    private String tonguePhotoId;
    private String kissNote;
    private String kissedPhotoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gif_layout);
        // Built before the request is sent so that the handler and the click listener share one
        // Intent; the handler adds extras to it later.
        intent = new Intent(getApplicationContext(), KissFinish.class);
        Intent i = getIntent();
        kissPhotoId = i.getStringExtra("kissPhotoId");
        kissedPhotoId = i.getStringExtra("kissedPhotoId");
        takeCity = i.getStringExtra("takeCity");
        takeDistrict = i.getStringExtra("takeDistrict");
        // getDoubleExtra falls back to 0, so a missing coordinate is sent as the string "0.0".
        latitude = "" + i.getDoubleExtra("latitude", 0);
        longitude = "" + i.getDoubleExtra("longitude", 0);
        Log.i("调试位置", takeCity);
        // String concatenation turns a missing id into the text "null"; city and district are put
        // as they are and may be null.
        map.put("kissPhotoId", "" + kissPhotoId);
        map.put("kissedPhotoId", "" + kissedPhotoId);
        map.put("kissCity", takeCity);
        map.put("kissDistrict", takeDistrict);
        map.put("latitude", "" + latitude);
        map.put("longitude", "" + longitude);
        // Flag "1" makes VolleyRequest attach the saved JSESSIONID cookie. The reply comes back on
        // `handler` as what 1 on success or what 2 on error.
        volleyRequest.VolleyPost(url, map, "1", handler);
        gifMove();
        // MediaPlayer.create returns an already prepared player or null. Calling stop then prepare
        // takes it through the Stopped state back to Prepared, which is a legal path before start.
        MediaPlayer mp = MediaPlayer.create(this, R.raw.kisssound);
        if (mp != null) {
            mp.stop();
            try {
                mp.prepare();
                // Releasing in the completion callback frees the player once the sound ends, since
                // no field keeps a reference to it.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        player.release();
                    }
                });
                mp.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * gif移动
     */
    private void gifMove() {
        gif = (GifImageView) findViewById(R.id.gif);
        gif.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
                finish();
            }
        });

    }

    Handler handler = new Handler() {
        // Only what 1 (a successful POST) is handled; error messages with what 2 fall through and
        // are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    data = (String) msg.obj;
                    Log.i("TAG*********", data);

                    try {
                        jsonObject = new JSONObject(data);
                        // getInt and getString throw JSONException when a key is missing. In that
                        // case none of the extras are added, because the putExtra calls come after
                        // all three reads.
                        id = jsonObject.getInt("id");
                        kissNote = jsonObject.getString("kissNote");
                        kissedPhotoUrl = jsonObject.getString("kissedPhotoUrl");

                        // Every value is stored as a String, so KissFinish must read them with
                        // getStringExtra.
                        intent.putExtra("id", "" + id);
                        intent.putExtra("kissedPhotoUrl", "" + kissedPhotoUrl);
                        intent.putExtra("kissNote", "" + kissNote);


                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
    }
}
