/*
 * Checks VolleyRequest.VolleyPost against the test backend through its Handler messages: what 1
 * carries the reply body as a String, and a refused request arrives as what 2. Flag "1" sends the
 * saved session, so the server sees that user; flag "0" does not. A saved sessionId of "0" counts
 * as no session. A last test counts live threads to show that repeated requests share one queue.
 */
package com.lanvoto.shezhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.lanvoto.shezhen.Utils.SharedUtil;
import com.lanvoto.shezhen.Utils.VolleyRequest;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void theServerSeesTheSavedSessionOnlyWithFlagOne() throws Exception {
        Backend.start();
        String me = Backend.session(app);
        // Saves a nickname with my session and keeps the id the server answers for that user.
        int myId = Backend.post(me, "updateUser.json", "nickName", "带饼干").getInt("id");
        assertEquals(myId, userSeenWith("1"));

        // Without the session the server answers for another user, the one it gives to requests
        // carrying no session.
        int localUser = userSeenWith("0");
        assertNotEquals(myId, localUser);
        // A stored sessionId of "0" must make flag "1" behave like "0": the server again sees the
        // sessionless user.
        SharedUtil.saveStringData(app, "sessionId", "0");
        assertEquals(localUser, userSeenWith("1"));
    }

    @Test
    public void aRefusedRequestIsMessageTwo() {
        Backend.start();
        // The form is empty, so saveReplay lacks tongueId and note and the server answers HTTP
        // 400, which must reach the handler as what 2.
        assertEquals(2, reply(Myapplication.commonUrl + "saveReplay.json", "1").what);
    }

    @Test
    public void requestsShareOneQueueAndItsThreads() {
        Backend.start();
        reply(Myapplication.commonUrl + "updateUser.json", "1");
        // The baseline is taken after one request, so threads a shared queue starts on first use
        // are already counted.
        int threads = Thread.activeCount();
        for (int i = 0; i < 3; i++) {
            reply(Myapplication.commonUrl + "updateUser.json", "1");
        }
        // a queue of its own would bring a cache thread and four network threads each time
        assertTrue(Thread.activeCount() < threads + 5);
    }

    /** The id of the user the stand-in answers for, asked through a new VolleyRequest. */
    private int userSeenWith(String flag) throws Exception {
        Message reply = reply(Myapplication.commonUrl + "updateUser.json", flag);
        // what 1 marks a successful reply; obj holds the body as a String.
        assertEquals(1, reply.what);
        return new JSONObject((String) reply.obj).getInt("id");
    }

    private Message reply(String url, String flag) {
        Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) copies the message, because the looper recycles the original
                // after handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        };
        new VolleyRequest(app).VolleyPost(url, new HashMap<>(), flag, handler);
        // The reply is posted to the main looper, so it must be idled until the handler has stored
        // it.
        Loopers.idleUntil(() -> reply[0] != null, 5000);
        return reply[0];
    }
}
