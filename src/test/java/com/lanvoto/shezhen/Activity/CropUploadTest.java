/*
 * Robolectric tests of the crop-and-upload screens TougueDiagnoFir, TougueDiagnoSc and
 * ViewPagerActivity. open() hands each screen a 400x300 JPEG through the "uri" extra and forces a
 * first draw, and tapping main_save uploads the crop to the backend. TougueDiagnoFir and
 * ViewPagerActivity start ListViewcicly only after a location result, which the tests deliver by
 * calling the screen's listener with fix(); TougueDiagnoSc goes straight to Diagnosising. Other
 * cases cover an upload refused by the storage and a token request that cannot connect. Every test
 * runs as a fresh user because the @Before method stores a new session.
 */
package com.lanvoto.shezhen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.lanvoto.shezhen.Backend;
import com.lanvoto.shezhen.Loopers;
import com.lanvoto.shezhen.Myapplication;
import com.lanvoto.shezhen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CropUploadTest {

    /**
     * Backend.start returns at once after its first run in this class loader. session stores a new
     * random id in the app's preferences, so each test acts as a new user.
     */
    @Before
    public void startBackend() {
        Backend.start();
        Backend.session(RuntimeEnvironment.getApplication());
    }

    @Test
    public void exchangeCropIsUploadedAndOpensTheListWithThePlaceOnceLocated() throws IOException {
        ActivityController<TougueDiagnoFir> shown = open(TougueDiagnoFir.class);
        TougueDiagnoFir screen = shown.get();
        // The count of bound service connections is taken before the taps, so the location
        // client's bind shows up as a difference of one.
        int bound = boundServices();
        screen.findViewById(R.id.main_save).performClick();
        screen.findViewById(R.id.main_save).performClick();
        // one location client (it binds the location service), however often the button is tapped
        assertEquals(bound + 1, boundServices());
        Intent next = listOnceLocated(screen, screen.mLocationListener);
        assertEquals("西湖区", next.getStringExtra("district"));
        assertEquals(120.15, next.getDoubleExtra("longitude", 0), 0);
        shown.destroy();
        // Destroying the screen must unbind the location service; this waits up to 5 s for the
        // count to return to its starting value.
        Loopers.idleUntil(() -> boundServices() == bound, 5000);
    }

    @Test
    public void aRefusedUploadToasts() throws IOException {
        TougueDiagnoFir screen = open(TougueDiagnoFir.class).get();
        // Writes a three-byte temp.jpg to external storage before the handler message that starts
        // the upload.
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "temp.jpg"))) {
            out.write(new byte[]{1, 2, 3});
        }
        // credentials the storage never issued
        String token = "{endPoint:'" + Myapplication.commonUrl.replaceAll("/$", "") + "',bucketName:'shezhen',fileUrl:'tongue/x.jpg',"
                + "token:{accessKeyId:'nobody',accessKeySecret:'x',securityToken:'x',expiration:" + (System.currentTimeMillis() / 1000 + 3600) + "}}";
        // Message what 1, carrying the token JSON as obj, goes straight to the screen's handler
        // and skips the token request. The endPoint is the backend base URL with its trailing
        // slash stripped by "/$", and expiration is now in epoch seconds plus 3600, so the
        // credentials are not expired.
        screen.handler.sendMessage(Message.obtain(screen.handler, 1, token));
        Loopers.idleUntil(() -> "服务器问题，稍后再来。。。".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void diagnosisCropIsUploadedAndOpensTheDiagnosis() throws IOException {
        TougueDiagnoSc screen = open(TougueDiagnoSc.class).get();
        screen.findViewById(R.id.main_save).performClick();
        Intent next = nextScreen(screen);
        assertEquals(Diagnosising.class.getName(), next.getComponent().getClassName());
        assertStored(next.getStringExtra("smurl"));
        // The crop screen passes the original photo uri on unchanged.
        assertEquals(screen.getIntent().getParcelableExtra("uri"), next.getParcelableExtra("uri"));
    }

    @Test
    public void aFailedTokenRequestOffersTheCameraScreens() throws IOException {
        String backend = Myapplication.commonUrl;
        // Port 1 on localhost refuses connections. The test relies on the screen taking this
        // address while it is created, because the finally block restores it before the save tap.
        // Restoring it even when setup throws keeps later tests pointed at the backend.
        Myapplication.commonUrl = "http://localhost:1/";
        TougueDiagnoSc screen;
        try {
            screen = open(TougueDiagnoSc.class).get();
        } finally {
            Myapplication.commonUrl = backend;
        }
        screen.findViewById(R.id.main_save).performClick();
        Loopers.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000);
        // The negative button of the failure dialog leads back to CameraSecondActivity and
        // finishes the crop screen.
        Loopers.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(CameraSecondActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void previewShowsTheCropUploadsItAndOpensTheList() throws IOException {
        ActivityController<ViewPagerActivity> shown = open(ViewPagerActivity.class);
        ViewPagerActivity screen = shown.get();
        int bound = boundServices();
        screen.findViewById(R.id.main_save).performClick();
        // After save, the preview image replaces the cropper on screen while the upload runs.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.main_imgShow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.main_cropper).getVisibility());
        listOnceLocated(screen, screen.mLocationListener);
        shown.destroy();
        Loopers.idleUntil(() -> boundServices() == bound, 5000);
    }

    /** The crop screen on a 400x300 photo, as the camera hands it on. */
    static <T extends Activity> ActivityController<T> open(Class<T> screen) throws IOException {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A blank 400x300 bitmap, JPEG-compressed at quality 90 into the cache directory.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // setup() takes the activity through create, start, resume and visible, reading the uri
        // extra on the way.
        ActivityController<T> shown = Robolectric.buildActivity(screen, new Intent().putExtra("uri", Uri.fromFile(photo))).setup();
        // the frame a device draws: the cropper sets its marquee up on its first draw
        View frame = shown.get().getWindow().getDecorView();
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
        return shown;
    }

    /** What the device's location service would report. */
    static AMapLocation fix() {
        // Error code 0 marks a successful fix. The city, district and coordinates are the values
        // later checked in the started intent.
        AMapLocation location = new AMapLocation("test");
        location.setErrorCode(0);
        location.setCity("杭州市");
        location.setDistrict("西湖区");
        location.setLatitude(30.25);
        location.setLongitude(120.15);
        return location;
    }

    /** After the upload no next screen until the first location result; then the list, with the crop and the place. */
    private static Intent listOnceLocated(Activity screen, AMapLocationListener location) throws IOException {
        Loopers.idleFor(3000);
        // After three seconds of looper time the upload is done. peekNextStartedActivity only
        // looks, so nothing is consumed before nextScreen.
        assertNull("the upload is done, but no location result yet", shadowOf(screen).peekNextStartedActivity());
        location.onLocationChanged(fix());
        Intent next = nextScreen(screen);
        assertEquals(ListViewcicly.class.getName(), next.getComponent().getClassName());
        assertStored(next.getStringExtra("smurl"));
        assertEquals("杭州市", next.getStringExtra("city"));
        assertEquals(30.25, next.getDoubleExtra("latitude", 0), 0);
        return next;
    }

    private static Intent nextScreen(Activity screen) {
        // Polls up to 10 s with peek, then takes the intent with get so it is consumed exactly
        // once.
        Loopers.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null, 10000);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static int boundServices() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();
    }

    private static void assertStored(String url) throws IOException {
        // A stored URL must sit under the backend base plus "shezhen/tongue/", matching the bucket
        // and path prefix used in the token. Its bytes are then fetched over HTTP and must be
        // non-empty.
        assertTrue(url, url.startsWith(Myapplication.commonUrl + "shezhen/tongue/"));
        byte[] stored = Backend.get(url);
        assertTrue(stored.length > 0);
    }
}
