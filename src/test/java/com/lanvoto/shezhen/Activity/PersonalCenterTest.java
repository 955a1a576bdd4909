/*
 * Robolectric tests of PersonalCenterActivity's record list against records seeded in the @Before
 * method. They cover rows with and without comments, the label that filters to interaction
 * records, sending comments, the row popup with its kiss and report entries, a reply without
 * records, share, photo enlarging, and loading the next page at the bottom. open() builds the
 * screen and, when located, delivers fix() and taps the label twice so the list reloads after the
 * fix. showing() waits for a given record count plus the footer. The qualifier gives the list a
 * known 360x800 dp screen to lay rows out in.
 */
package com.lanvoto.shezhen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvoto.shezhen.Backend;
import com.lanvoto.shezhen.Customview.LoadingMoreListView;
import com.lanvoto.shezhen.Loopers;
import com.lanvoto.shezhen.R;
import com.lanvoto.shezhen.Utils.GifMove;

import java.time.Duration;
import java.util.UUID;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class PersonalCenterTest {
    /**
     * Session id of the app's user, stored through Backend.session.
     */
    private String me;
    /**
     * Photo id of the app's user; the kiss entry must send it as kissPhotoId.
     */
    private int mine;
    /**
     * Id of the kiss record that carries her reply.
     */
    private int herKiss;
    private PersonalCenterActivity screen;
    private LoadingMoreListView list;

    /**
     * 12 records: 11 kisses of mine on his photo, then her kiss on mine (the newest), with her reply;
     * before them a kiss of others, so that no record of mine is the first.
     */
    @Before
    public void records() {
        Backend.start();
        String other = UUID.randomUUID().toString();
        // A kiss between two other users' photos, made under a separate session before any record
        // of the app's user.
        Backend.kiss(other, Backend.userWithPhoto(other, "别人"), Backend.userWithPhoto(UUID.randomUUID().toString(), "别人"));
        me = Backend.session(RuntimeEnvironment.getApplication());
        mine = Backend.userWithPhoto(me, "我");
        int his = Backend.userWithPhoto(UUID.randomUUID().toString(), "他");
        // Eleven kisses plus hers make 12 records of the app's user. Page one shows 10, and
        // loading the next page brings the count to 13 (12 records plus the footer).
        for (int i = 0; i < 11; i++) {
            Backend.kiss(me, mine, his);
        }
        String her = UUID.randomUUID().toString();
        // The id field of the saveTongueKiss answer is the record id that the reply below refers
        // to.
        herKiss = Backend.kiss(her, Backend.userWithPhoto(her, "她"), mine).optInt("id");
        // Her reply, attached to her kiss record by tongueId.
        Backend.post(her, "saveReplay.json", "tongueId", "" + herKiss, "note", "好可爱");
    }

    @Test
    public void rowsOfBothKindsShowTheRecordsAndTheLabelFiltersThem() {
        open(true);
        // Row 0 is her kiss, the newest record, in the layout with comments; row 1 is a kiss of
        // the app's user in the layout without comments, whose view ids end in _no.
        View withComments = list.getChildAt(0);
        assertEquals("她", text(withComments, R.id.tv_friend_username));
        assertTrue(text(withComments, R.id.tv_friend_location).startsWith("杭州市 西湖区 20"));
        assertEquals("在杭州市西湖区亲吻了我", text(withComments, R.id.tv_content_posted_absolute));
        ListView comments = withComments.findViewById(R.id.lv_comments_content_list);
        // The comment adapter renders each reply as "nickname: note" in a TextView.
        assertEquals("她: 好可爱", ((TextView) comments.getAdapter().getView(0, null, comments)).getText().toString());
        View without = list.getChildAt(1);
        assertEquals("他", text(without, R.id.tv_friend_username_no));
        assertEquals("在杭州市西湖区亲吻了他", text(without, R.id.tv_content_posted_absolute_no));

        TextView label = screen.findViewById(R.id.tv_just_record);
        // One tap switches the label text and filters the list down to one record plus the footer.
        label.performClick();
        assertEquals("只看互动记录", label.getText().toString());
        showing(1);
    }

    @Test
    public void aCommentIsAppendedAtOnceAndReachesTheBackendAndAnEmptyOneOnlyToasts() throws Exception {
        open(true);
        View withComments = list.getChildAt(0);
        withComments.findViewById(R.id.tv_post_comments).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_edit_comments).getVisibility());
        // Sending with an empty input only toasts; the second tap below reopens the edit box.
        screen.findViewById(R.id.btn_send_comments_tv).performClick();
        assertEquals("您没有输入任何内容！", ShadowToast.getTextOfLatestToast());

        withComments.findViewById(R.id.tv_post_comments).performClick();
        ((EditText) screen.findViewById(R.id.et_input_comments_et)).setText("谢谢");
        screen.findViewById(R.id.btn_send_comments_tv).performClick();
        // The edit box closes on send, and the comment adapter already holds 2 entries (her reply
        // plus the new one) before the backend is checked.
        assertEquals(View.GONE, screen.findViewById(R.id.ll_edit_comments).getVisibility());
        ListView comments = withComments.findViewById(R.id.lv_comments_content_list);
        assertEquals(2, comments.getAdapter().getCount());
        // Polls the backend until record 0 holds two replies, the second being the note just sent.
        Loopers.idleUntil(() -> replies(0).length() == 2, 5000);
        assertEquals("谢谢", replies(0).optJSONObject(1).optString("note"));
    }

    @Test
    public void aCommentOnARowWithoutCommentsReloadsTheListAfterTheRefresh() {
        open(true);
        // The current adapter instance is kept, so the reload shows up as a different adapter
        // object.
        Object before = list.getAdapter();
        list.getChildAt(1).findViewById(R.id.tv_post_comments_no).performClick();
        ((EditText) screen.findViewById(R.id.et_input_comments_et)).setText("你好");
        screen.findViewById(R.id.btn_send_comments_tv).performClick();
        Loopers.idleUntil(() -> replies(1).length() == 1, 5000);
        // Advances the main looper three seconds once the backend has the reply, so the delayed
        // refresh can run before the wait for a new adapter.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Loopers.idleUntil(() -> list.getAdapter() != before, 5000);
        showing(10);
        // After the reload, row 1 carries the new reply and so shows one comment.
        assertEquals(1, ((ListView) list.getChildAt(1).findViewById(R.id.lv_comments_content_list)).getAdapter().getCount());
    }

    @Test
    public void theKissEntryPostsAndOpensTheKissAndTheReportEntryToasts() {
        open(true);
        // The kiss entry in row 1's popup must open GifMove with the app user's photo id as a
        // string, plus the city and latitude from fix().
        popup(list.getChildAt(1).findViewById(R.id.iv_kiss_me_no)).findViewById(R.id.tv_kissme).performClick();
        Loopers.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000);
        Intent kiss = shadowOf(screen).getNextStartedActivity();
        assertEquals(GifMove.class.getName(), kiss.getComponent().getClassName());
        assertEquals("" + mine, kiss.getStringExtra("kissPhotoId"));
        assertEquals("杭州市", kiss.getStringExtra("takeCity"));
        assertEquals(30.25, kiss.getDoubleExtra("latitude", 0), 0);

        // The report entry in row 0's popup only toasts success.
        popup(list.getChildAt(0).findViewById(R.id.iv_kiss_me)).findViewById(R.id.tv_jubao).performClick();
        assertEquals("举报提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutALocationFixTheKissOnlyToasts() {
        // Without a fix, the list is built from the first load alone, and the kiss entry toasts
        // instead of starting a screen.
        open(false);
        popup(list.getChildAt(1).findViewById(R.id.iv_kiss_me_no)).findViewById(R.id.tv_kissme).performClick();
        Loopers.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
        assertEquals("定位未成功，请稍候再试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void aReplyWithoutRecordsGoesHomeOnce() {
        open(true);
        // what 1, arg1 1, arg2 0, and a JSON holding only a nickname: a reply with no records. One
        // second of looper time lets the toast show and the home screen start.
        screen.handler.obtainMessage(1, 1, 0, "{\"nickname\":\"我\"}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("暂无数据，将回到主页", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // A second null proves the home screen was started only once.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void shareOpensTheShareScreenAndAPhotoTapEnlargesIt() {
        open(true);
        list.getChildAt(1).findViewById(R.id.tv_share_no).performClick();
        assertEquals(Shareexchange.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Tapping the photo in row 0 shows an AlertDialog whose large_image view is visible.
        list.getChildAt(0).findViewById(R.id.iv_post_content_image).performClick();
        AlertDialog enlarged = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(enlarged.isShowing());
        assertTrue(enlarged.findViewById(R.id.large_image).isShown());
    }

    @Test
    public void theBottomLoadsTheNextPageAndHidesTheFooterAgain() {
        open(true);
        // Selecting the last position, the footer, and idling lays it out. onScrollStateChanged is
        // called directly because no real fling reaches the idle state.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        // Top padding 0 means the footer is shown; after page two arrives (13 = 12 records +
        // footer) it is hidden again by a negative top padding.
        assertEquals(0, footer.getPaddingTop());
        Loopers.idleUntil(() -> list.getCount() == 13, 5000);
        assertTrue(footer.getPaddingTop() < 0);
    }

    /** The screen with page one of the records laid out; located: reloaded (label tapped twice) after a fix. */
    private void open(boolean located) {
        // setup() starts the first load. Tapping the label once and then again returns to the full
        // list, now loaded after the fix.
        screen = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        list = screen.findViewById(R.id.lv_personal_center);
        if (located) {
            screen.mLocationListener.onLocationChanged(CropUploadTest.fix());
            screen.findViewById(R.id.tv_just_record).performClick();
            showing(1);
            screen.findViewById(R.id.tv_just_record).performClick();
        }
        showing(10);
    }

    /** Waits until the list shows that many records (and the footer) laid out. */
    private void showing(int records) {
        // records + 1 counts the footer. childCount > 1 waits until rows, not only the adapter,
        // are laid out.
        Loopers.idleUntil(() -> list.getAdapter() != null && list.getCount() == records + 1 && list.getChildCount() > 1, 5000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The row's popup, as its kiss button shows it. */
    private static View popup(View kissButton) {
        kissButton.performClick();
        // The application shadow records the latest popup window; it must be showing after the
        // kiss button tap.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    /** The replies the backend holds on the record in that row of page one. */
    private JSONArray replies(int row) {
        // Page 1 of the reply list as the app's user, with userId and type "0". row indexes
        // tongueReplyVOList the same way as the rows on screen.
        return Backend.post(me, "getTongueReplyList.json", "userId", "0", "type", "0", "pageNo", "1")
                .optJSONArray("tongueReplyVOList").optJSONObject(row).optJSONArray("replyList");
    }
}
