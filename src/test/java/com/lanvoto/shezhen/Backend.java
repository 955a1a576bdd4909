package com.lanvoto.shezhen;

import android.content.Context;

import com.lanvoto.shezhen.Utils.SharedUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import backend.BackendServer;

import org.json.JSONException;
import org.json.JSONObject;

/** The backend stand-in as the tests use it: started once per JVM, and talked to as other users. */
public final class Backend {
    private static boolean started;

    private Backend() {}

    public static void start() {
        if (started) {
            return;
        }
        try {
            new BackendServer(Myapplication.PORT).start();
        } catch (BindException e) {
            // another Robolectric sandbox of this JVM already runs it
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        started = true;
    }

    /** A fresh user: the app sends this session as its JSESSIONID cookie from now on. */
    public static String session(Context context) {
        String session = UUID.randomUUID().toString();
        SharedUtil.saveStringData(context, "sessionId", session);
        return session;
    }

    /** A backend call as the user of that session; fails on any answer but 200. */
    public static JSONObject post(String session, String call, String... keysAndValues) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(Myapplication.commonUrl + call).openConnection();
            connection.setDoOutput(true);
            connection.setRequestProperty("Cookie", "JSESSIONID=" + session);
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != 200) {
                throw new AssertionError(call + " answered " + connection.getResponseCode());
            }
            return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** A new user with a nickname and one stored photo; answers that photo's id. */
    public static int userWithPhoto(String session, String nickName) {
        post(session, "updateUser.json", "nickName", nickName);
        return post(session, "saveTonguePhoto.json", "bigUrl", "http://localhost/" + nickName, "smallUrl",
                "http://localhost/" + nickName, "takeCity", "杭州市", "takeDistrict", "西湖区", "latitude", "30.2",
                "longitude", "120.1").optInt("id");
    }

    /** A kiss from one photo on another, as the user of that session. */
    public static JSONObject kiss(String session, int kissPhotoId, int kissedPhotoId) {
        return post(session, "saveTongueKiss.json", "kissPhotoId", "" + kissPhotoId, "kissedPhotoId", "" + kissedPhotoId,
                "kissCity", "杭州市", "kissDistrict", "西湖区", "latitude", "30.2", "longitude", "120.1");
    }

    public static byte[] get(String url) throws IOException {
        return new URL(url).openStream().readAllBytes();
    }
}
