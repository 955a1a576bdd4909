/*
 * Wraps Volley to send form POSTs and image downloads, reporting each outcome to the caller's
 * Handler as a Message. POST results use what 1 (obj is the response String) and what 2 (obj is
 * the VolleyError). Image results use what 3 (obj is the Bitmap) and what 4 (obj is the error).
 * One static RequestQueue is created lazily on the first call from any instance and is shared
 * afterwards. The POST flag chooses the Cookie header, using a session id read through SharedUtil.
 */
package com.lanvoto.shezhen.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class VolleyRequest {
    //定义静态字符串变量（请求的TAG标签）
    public static final String TAG = "Volley";
    //网络请求队列：整个应用共用一个
    static RequestQueue queue;
    public HashMap<String, String> map = new HashMap<String, String>();
    /**
     * Reused by every request this instance sends. Cookie is cleared on each getHeaders call so a
     * previous request's value does not carry over.
     */
    public HashMap<String, String> mapheader = new HashMap<String, String>();
    private Context context;
    private String data;
    private String sessionId;

    Bitmap bitmap;

    /**
     * The context is used to build the queue and to read the stored session id when headers are
     * built.
     */
    public VolleyRequest(Context context) {
        this.context = context;
    }

    public void VolleyPost(String url, final Map<String, String> map, final String flag, final Handler handler) {

        Log.i("Miuky", url + "url" + map + "map");

        //第一次用时创建队列实例
        if (queue == null) {
            // The application context is used because the static queue outlives any single
            // activity.
            queue = Volley.newRequestQueue(context.getApplicationContext());
        }

        // Volley delivers these callbacks on the main thread. The response is also kept in the
        // `data` field.
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                data = response;
                Log.i(TAG, "========" + data);
                Message msg = Message.obtain();
                msg.obj = data;
                msg.what = 1;
                // The handler must not be null, because both callbacks send to it.
                handler.sendMessage(msg);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Message msg = Message.obtain();
                msg.obj = error;
                msg.what = 2;
                handler.sendMessage(msg);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Flag "0" sends an empty Cookie header. Flag "1" sends the saved JSESSIONID
                // unless the stored value is the default "0". Any other flag adds nothing.
                mapheader.remove("Cookie");
                if (flag.equals("0")) {
                    mapheader.put("Cookie", "");
                } else if (flag.equals("1")) {
                    sessionId = SharedUtil.getStringData(context, "sessionId", "0");
                    if (!sessionId.equals("0")) {
                        mapheader.put("Cookie", "JSESSIONID=" + sessionId);
                    }
                }
                return mapheader;
            }

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the request body.
                return map;
            }
        };
        queue.add(request);
    }

    public void VolleyImage(Context applicationContext, String url, int width, int height, final Handler handler) {
        if (queue == null) {
            // Unlike VolleyPost, this uses the given context as it is to create the queue.
            queue = Volley.newRequestQueue(applicationContext);
        }
        // width and height are maximum decode sizes, and 0 means no limit. RGB_565 stores 2 bytes
        // per pixel without alpha.
        ImageRequest imageRequest = new ImageRequest(url, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                bitmap = response;
                Message message = Message.obtain();
                message.obj = bitmap;
                message.what = 3;
                handler.sendMessage(message);


            }
        }, width, height, Bitmap.Config.RGB_565, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
                Message message = Message.obtain();
                message.obj = error;
                message.what = 4;
                handler.sendMessage(message);
            }
        });
        // The request joins the same shared queue as the POSTs.
        queue.add(imageRequest);
    }
}
