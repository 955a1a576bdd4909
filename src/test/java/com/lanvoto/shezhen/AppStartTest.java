package com.lanvoto.shezhen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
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

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void homeButtonsOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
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
        assertEquals((int) (screen.widthPixels * 0.4f), params.width);
        assertEquals((int) (screen.heightPixels * 0.18f), params.height);
        assertEquals((int) (screen.heightPixels * 0.36f), params.topMargin);
        assertEquals((int) (screen.widthPixels * 0.06f), params.rightMargin);
        assertEquals(0, params.leftMargin);
        assertEquals(params.width, home.findViewById(R.id.ib_zysz).getWidth());
    }

    @Test
    public void cropMarqueeStaysInsideTheImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageCropper cropper = new ImageCropper(activity);
        cropper.setScaleType(android.widget.ImageView.ScaleType.FIT_START);
        cropper.setImageBitmap(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        cropper.layout(0, 0, 300, 400);
        cropper.draw(new android.graphics.Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)));
        // the 500x500 marquee is clamped to the 300x200 image, so it can move only sideways
        // not at all; shrink it and drag far past the bottom-right corner
        cropper.setMarqueeSize(100, 80);
        touch(cropper, MotionEvent.ACTION_DOWN, 150, 100);
        touch(cropper, MotionEvent.ACTION_MOVE, 1000, 1000);
        touch(cropper, MotionEvent.ACTION_UP, 1000, 1000);
        // at the corner, the crop is the image's last 100x80 pixels
        Bitmap crop = cropper.saveImageCropper();
        assertEquals(100, crop.getWidth());
        assertEquals(80, crop.getHeight());
        // another drag from the marquee's new place (200..300, 120..200) past the top-left
        touch(cropper, MotionEvent.ACTION_DOWN, 250, 160);
        touch(cropper, MotionEvent.ACTION_MOVE, -500, -500);
        assertTrue(cropper.saveImageCropper().getWidth() == 100);
    }

    private static void touch(ImageCropper cropper, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        cropper.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
