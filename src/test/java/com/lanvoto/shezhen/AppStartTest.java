/*
 * Robolectric checks of app start-up and layout. MainActivity requests five permissions in a fixed
 * order, and each of its five buttons starts its own screen. The ZYSZ button's layout params are
 * fixed fractions of the display. ImageCropper keeps its marquee inside the image, which is
 * checked by the colour of pixels in the crop using native graphics mode.
 */
package com.lanvoto.shezhen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanvoto.shezhen.Activity.CameraFirstActivity;
import com.lanvoto.shezhen.Activity.CameraSecondActivity;
import com.lanvoto.shezhen.Activity.MainActivity;
import com.lanvoto.shezhen.Activity.PersonalCenterActivity;
import com.lanvoto.shezhen.Activity.Setting_Activity;
import com.lanvoto.shezhen.Activity.TouguePower;
import com.lanvoto.shezhen.Utils.ImageCropper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(java.util.Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE),
                java.util.Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
        // buttons and screens pair by index, so both arrays must keep the same length and order.
        int[] buttons = {R.id.ib_setting, R.id.ib_jqsw, R.id.ib_zysz, R.id.ib_sxm, R.id.ib_syl};
        Class<?>[] screens = {Setting_Activity.class, CameraFirstActivity.class, CameraSecondActivity.class,
                TouguePower.class, PersonalCenterActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void controlsTakeTheirScreenFractions() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DisplayMetrics screen = home.getResources().getDisplayMetrics();
        // ZYSZButton: widthScale 40, heightScale 18, topMarginScale 36, rightMarginScale 6 of standardScale 100.0
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) home.findViewById(R.id.ib_zysz).getLayoutParams();
        // Each value is the display size times the fraction, truncated by the int cast: a
        // 480-pixel-wide display gives 192 for the width and 28 (from 28.8) for the right margin.
        assertEquals((int) (screen.widthPixels * 0.4f), params.width);
        assertEquals((int) (screen.heightPixels * 0.18f), params.height);
        assertEquals((int) (screen.heightPixels * 0.36f), params.topMargin);
        assertEquals((int) (screen.widthPixels * 0.06f), params.rightMargin);
        assertEquals(0, params.leftMargin);
        // The measured width after layout must equal the width in the params.
        assertEquals(params.width, home.findViewById(R.id.ib_zysz).getWidth());
    }

    /**
     * Native graphics mode keeps real pixel data in bitmaps, which getPixel needs below.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void cropMarqueeStaysInsideTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCropper cropper = new ImageCropper(activity);
        // FIT_START with a 300x200 image in a 300x400 view gives scale min(300/300, 400/200) = 1,
        // so the image covers view pixels 0..300 by 0..200.
        cropper.setScaleType(ImageView.ScaleType.FIT_START);
        // a 300x200 image, red in its bottom-right 100x80 corner, in a 300x400 view
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        // setPixels with stride 100 at x 200, y 120, size 100x80 paints pixels 200..299 by
        // 120..199 red.
        image.setPixels(red(100 * 80), 0, 100, 200, 120, 100, 80);
        cropper.setImageBitmap(image);
        cropper.layout(0, 0, 300, 400);
        // Draws once into an off-screen bitmap after layout, as a device would, before the marquee
        // size is set.
        cropper.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
        cropper.setMarqueeSize(100, 80);

        // Dragging to (1000, 1000), far outside the view, must clamp the 100x80 marquee to the
        // image's bottom-right corner at (200, 120), so the whole crop is red from corner to
        // corner.
        drag(cropper, 150, 100, 1000, 1000);
        Bitmap crop = cropper.saveImageCropper();
        assertEquals(100, crop.getWidth());
        assertEquals(80, crop.getHeight());
        assertEquals(Color.RED, crop.getPixel(0, 0));
        assertEquals(Color.RED, crop.getPixel(99, 79));

        // (250, 160) is the centre of the marquee now at 200..300 by 120..200. Dragging to (-500,
        // -500) pushes it to the top-left, where its last pixel is blue.
        drag(cropper, 250, 160, -500, -500);
        assertEquals(Color.BLUE, cropper.saveImageCropper().getPixel(99, 79));
    }

    private static int[] red(int count) {
        int[] pixels = new int[count];
        java.util.Arrays.fill(pixels, Color.RED);
        return pixels;
    }

    private static void drag(ImageCropper cropper, float fromX, float fromY, float toX, float toY) {
        // One down, a single move straight to the target, then up at the same point.
        touch(cropper, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(cropper, MotionEvent.ACTION_MOVE, toX, toY);
        touch(cropper, MotionEvent.ACTION_UP, toX, toY);
    }

    private static void touch(ImageCropper cropper, int action, float x, float y) {
        // Down time and event time are both now; the meta state is 0.
        long now = SystemClock.uptimeMillis();
        cropper.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
