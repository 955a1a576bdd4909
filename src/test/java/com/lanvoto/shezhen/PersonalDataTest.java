/*
 * Picks an avatar twice through a fake gallery provider and then saves the profile through
 * personaldata_Activity. The first pick has no file path in MediaStore's DATA column, only a
 * content stream. The second has a path, and neither pick may save or leave the screen. Then the
 * gender boxes are toggled, a nickname is typed and save is pressed. The test checks that
 * MainActivity starts, and that the backend profile, the uploaded avatar bytes, the locally kept
 * gender and a reopened screen all agree. Gallery.path is static and read on each query, so each
 * pick takes whatever value was set just before it.
 */
package com.lanvoto.shezhen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvoto.shezhen.Activity.MainActivity;
import com.lanvoto.shezhen.Activity.personaldata_Activity;
import com.lanvoto.shezhen.Utils.SharedUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalDataTest {
    /**
     * Application context shared with Backend.session, SharedUtil and the content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The gallery: answers the picked picture's file path in MediaStore's DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before each pick; null makes the gallery answer a row with no path.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection but each row holds a single value, so only
            // a one-column query works; MatrixCursor.addRow rejects a row whose length differs
            // from the column count.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void pickedAvatarIsUploadedAndTheProfileSavedAndShownAgain() throws Exception {
        Backend.start();
        String me = Backend.session(app);
        // Writes an 80×80 JPEG to the cache dir, used both as the stream behind the content Uri
        // and as the path the second pick returns.
        File picture = new File(app.getCacheDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        Uri picked = Uri.parse("content://gallery/1");
        personaldata_Activity screen = Robolectric.buildActivity(personaldata_Activity.class).setup().get();
        ImageView avatar = screen.findViewById(R.id.civ_user_head);

        // a gallery that gives no file path, only the picture behind its content Uri
        Gallery.path = null;
        // Lets the screen open the picked Uri as a stream, needed while the gallery gives no path.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new FileInputStream(picture));
        Drawable placeholder = avatar.getDrawable();
        pick(screen, picked);
        // The avatar counts as shown once its drawable is no longer the one held before the pick;
        // 10000 is the wait limit passed to idleUntil.
        Loopers.idleUntil(() -> avatar.getDrawable() != placeholder, 10000);
        // Picking alone must not save the profile, so no save toast yet.
        assertFalse(ShadowToast.showedToast("保存成功"));

        // a second picture, now with its path: nothing is saved or left before it is uploaded
        Gallery.path = picture.getPath();
        Drawable first = avatar.getDrawable();
        pick(screen, picked);
        Loopers.idleUntil(() -> avatar.getDrawable() != first, 10000);
        assertFalse(ShadowToast.showedToast("保存成功"));
        assertNull(shadowOf(screen).getNextStartedActivity());

        CheckBox man = screen.findViewById(R.id.cb_man);
        CheckBox women = screen.findViewById(R.id.cb_women);
        // The two boxes exclude each other: checking one clears the other, and the last click
        // leaves women checked, which is why the profile's gender is 女.
        women.performClick();
        assertFalse(man.isChecked());
        man.performClick();
        assertFalse(women.isChecked());
        women.performClick();
        ((EditText) screen.findViewById(R.id.et_user_fakename)).setText("小舌头");
        screen.findViewById(R.id.btn_save_user_personal_data).performClick();
        // peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity below
        // still finds it.
        Loopers.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.showedToast("保存成功"));

        JSONObject profile = Backend.post(me, "updateUser.json");
        assertEquals("小舌头", profile.getString("nickName"));
        assertEquals("女", profile.getString("gender"));
        // The bytes served at the saved avatar url must equal the file exactly, so the picture is
        // uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Backend.get(profile.getString("avatar")));
        // The chosen gender is also kept in SharedUtil's local storage, not only on the backend.
        assertEquals("女", SharedUtil.getStringData(app, "gender", null));

        personaldata_Activity again = Robolectric.buildActivity(personaldata_Activity.class).setup().get();
        assertEquals("小舌头", ((EditText) again.findViewById(R.id.et_user_fakename)).getText().toString());
        assertTrue(man.isChecked() != women.isChecked());
    }

    /** A tap on the avatar, and the gallery answering with that picture. */
    private static void pick(personaldata_Activity screen, Uri picture) {
        // The tap must start an ACTION_PICK intent; receiveResult then answers that intent with
        // RESULT_OK and the picked Uri, as the gallery would.
        screen.findViewById(R.id.civ_user_head).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }
}
