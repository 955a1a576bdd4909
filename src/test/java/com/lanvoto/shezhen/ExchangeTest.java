/*
 * Runs the tongue-photo exchange in Robolectric against the test Backend. ListViewcicly lists
 * other users' photos, and a tap starts GifMove with the kiss details. GifMove posts the kiss, and
 * a tap on its gif opens KissFinish with the note the backend built. Before each test,
 * startBackend starts Backend and keeps this app's session in me, so photos made with me belong to
 * the app's user and a random UUID makes another user. The last test checks CircularListView
 * alone: how its alignment shifts rows and what its scroll listener receives.
 */
package com.lanvoto.shezhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvoto.shezhen.Activity.KissFinish;
import com.lanvoto.shezhen.Activity.ListViewcicly;
import com.lanvoto.shezhen.Utils.CircularListView;
import com.lanvoto.shezhen.Utils.CircularListViewContentAlignment;
import com.lanvoto.shezhen.Utils.GifMove;

import java.util.Collections;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class ExchangeTest {
    /**
     * Session string from Backend.session for the application context; it owns the "mine" photos
     * and is used to read the kiss count back.
     */
    private String me;

    @Before
    public void startBackend() {
        Backend.start();
        me = Backend.session(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theListShowsOtherUsersPhotosAndATapGoesToKissThem() throws Exception {
        // A fresh UUID as first argument makes a user other than me, so the photo counts as
        // someone else's.
        int theirs = Backend.userWithPhoto(UUID.randomUUID().toString(), "别人");
        ListView list = exchange("杭州市").findViewById(R.id.lv_circular);
        // The adapter is only filled once the screen's request is answered, so the test waits for
        // a first row before reading any.
        Loopers.idleUntil(() -> list.getAdapter().getCount() > 0, 5000);
        int row = 0;
        // The list may hold photos from earlier users too, so rows are scanned for the id returned
        // above; the loop has no bound and relies on that row being present.
        while (((JSONObject) list.getAdapter().getItem(row)).getInt("id") != theirs) {
            row++;
        }
        // The row view is built anew with getView(row, null, list) rather than taken from the
        // laid-out children, so it works even if that row is off screen.
        TextView shown = list.getAdapter().getView(row, null, list).findViewById(R.id.tv_circular_nickname);
        assertEquals("别人", shown.getText().toString());

        list.performItemClick(shown, row, row);
        Intent kiss = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GifMove.class.getName(), kiss.getComponent().getClassName());
        assertEquals("" + theirs, kiss.getStringExtra("kissedPhotoId"));
        // BackendServer numbers photos 1, 2, 3… in save order, so a kissPhotoId above theirs is a
        // photo saved later, the one the exchange screen saved for its own picture.
        assertTrue(Integer.parseInt(kiss.getStringExtra("kissPhotoId")) > theirs);
        assertEquals("杭州市", kiss.getStringExtra("takeCity"));
        // 30.25 is the latitude exchange() put in the intent; a delta of 0 demands it arrive
        // unchanged.
        assertEquals(30.25, kiss.getDoubleExtra("latitude", 0), 0);
    }

    @Test
    public void withoutALocatedCityATapOnlyToasts() {
        Backend.userWithPhoto(UUID.randomUUID().toString(), "别人");
        ListView list = exchange(null).findViewById(R.id.lv_circular);
        Loopers.idleUntil(() -> list.getAdapter().getCount() > 0, 5000);
        // A null view is passed because the click path under test is expected not to use it.
        list.performItemClick(null, 0, 0);
        assertEquals("定位未成功，请稍候再试", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity gives null when nothing was started, so this proves the tap did
        // no more than toast.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void theKissIsPostedWithItsPlaceAndATapShowsIt() {
        int mine = Backend.userWithPhoto(me, "我");
        int theirs = Backend.userWithPhoto(UUID.randomUUID().toString(), "她");
        // Registers a 300 ms duration and no preparation delay for the raw kisssound resource, so
        // Robolectric's media player shadow knows that data source when GifMove sets it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.lanvoto.shezhen/" + R.raw.kisssound),
                new ShadowMediaPlayer.MediaInfo(300, 0));
        GifMove kiss = Robolectric.buildActivity(GifMove.class, new Intent().putExtra("kissPhotoId", "" + mine)
                .putExtra("kissedPhotoId", "" + theirs).putExtra("takeCity", "杭州市").putExtra("takeDistrict", "西湖区")
                .putExtra("latitude", 30.25).putExtra("longitude", 120.15)).setup().get();
        assertTrue(ShadowLog.getLogsForTag("Miuky").get(0).msg.contains("latitude=30.25"));
        // Waits for a log line under this tag before tapping, so the tap comes after the kiss
        // request has had its answer.
        Loopers.idleUntil(() -> !ShadowLog.getLogsForTag("TAG*********").isEmpty(), 5000);

        kiss.findViewById(R.id.gif).performClick();
        Intent finish = shadowOf(kiss).getNextStartedActivity();
        assertEquals(KissFinish.class.getName(), finish.getComponent().getClassName());
        // Traced through BackendServer: "在" + 杭州市 + 西湖区 + "亲吻了" + the kissed owner's nickname 她
        // gives this note.
        assertEquals("在杭州市西湖区亲吻了她", finish.getStringExtra("kissNote"));
        assertTrue(finish.getStringExtra("kissedPhotoUrl").endsWith("她"));
        // currentKissCount counts today's kisses made from photos owned by the session's user: the
        // one kiss just posted gives 1.
        assertEquals(1, Backend.post(me, "getUserTongueKissCount.json").optInt("currentKissCount"));

        // The same intent GifMove started is handed to KissFinish, so the note shown is the one
        // carried in the extras.
        KissFinish shown = Robolectric.buildActivity(KissFinish.class, finish).setup().get();
        assertEquals("在杭州市西湖区亲吻了她", ((TextView) shown.findViewById(R.id.tv_note)).getText().toString());
    }

    @Test
    public void circularRowsLieAlongTheArcAndTheListenerHearsTheScroll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CircularListView list = new CircularListView(activity, null);
        // Forty rows, more than fit on screen, so the list can scroll and its first visible
        // position can move past 0.
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Collections.nCopies(40, "舌")));
        // An array because the lambda cannot assign local variables; slot 0 keeps the first
        // position and slot 1 the distance moved.
        int[] heard = new int[2];
        list.setCircularListViewListener((view, first, averageWidth, moved) -> {
            heard[0] = first;
            heard[1] = moved;
        });
        activity.setContentView(list);
        // Idling the main looper runs the layout pass, so children exist and carry their
        // translations.
        shadowOf(Looper.getMainLooper()).idle();
        int middle = list.getChildCount() / 2;
        // With the default alignment the top row is shifted less to the right than the middle one;
        // Right reverses this and None leaves every row at 0.
        assertTrue(list.getChildAt(0).getTranslationX() < list.getChildAt(middle).getTranslationX());
        list.setCircularListViewContentAlignment(CircularListViewContentAlignment.Right);
        assertTrue(list.getChildAt(0).getTranslationX() > list.getChildAt(middle).getTranslationX());
        list.setCircularListViewContentAlignment(CircularListViewContentAlignment.None);
        assertEquals(0, list.getChildAt(0).getTranslationX(), 0);

        // A scroll of 150 must reach the listener as moved = 150, with first equal to the list's
        // new first visible position.
        list.scrollListBy(150);
        assertEquals(150, heard[1]);
        assertEquals(list.getFirstVisiblePosition(), heard[0]);
        assertTrue(heard[0] > 0);
    }

    /**
     * Opens the exchange screen with a photo under Myapplication.commonUrl and a fixed place; a
     * null city is stored as a null extra, which the screen takes as no located city.
     */
    private static ListViewcicly exchange(String city) {
        return Robolectric.buildActivity(ListViewcicly.class, new Intent().putExtra("smurl", Myapplication.commonUrl + "shezhen/tongue/a.jpg")
                .putExtra("city", city).putExtra("district", "西湖区").putExtra("latitude", 30.25).putExtra("longitude", 120.15))
                .setup().get();
    }
}
