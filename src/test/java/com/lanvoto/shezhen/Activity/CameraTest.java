/*
 * Robolectric tests that drive the two camera screens through their buttons. Taking a picture must
 * start the matching crop screen with a "uri" extra naming a file that exists, and must finish the
 * camera screen. Flash toggles between off and torch, change switches between camera ids 0 and 1,
 * and back finishes the screen. takePicture runs for both screen classes, which compiles only
 * because CameraSecondActivity extends CameraFirstActivity.
 */
package com.lanvoto.shezhen.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;

import com.lanvoto.shezhen.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    @Test
    public void thePictureIsSavedAndHandedToTheCropScreen() {
        takePicture(CameraFirstActivity.class, TougueDiagnoFir.class);
        takePicture(CameraSecondActivity.class, TougueDiagnoSc.class);
    }

    /**
     * setup() runs the whole start-up lifecycle, so the camera is open before the shutter click.
     * getNextStartedActivity also consumes the recorded intent.
     */
    private static void takePicture(Class<? extends CameraFirstActivity> camera, Class<?> cropScreen) {
        CameraFirstActivity screen = Robolectric.buildActivity(camera).setup().get();
        screen.findViewById(R.id.camera_take).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(cropScreen.getName(), next.getComponent().getClassName());
        // The extra is a file Uri: getPath gives the filesystem path, and isFile shows the picture
        // was actually written.
        assertTrue(new File(((Uri) next.getParcelableExtra("uri")).getPath()).isFile());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void flashAndChangeSwitchTheCameraAndBackLeaves() {
        // Both cameras must be registered before the activity is built, because setup() opens one.
        // Index 0 keeps the default back facing and index 1 is front, so change has a second
        // camera to switch to.
        Camera.CameraInfo back = new Camera.CameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
        CameraFirstActivity screen = Robolectric.buildActivity(CameraFirstActivity.class).setup().get();
        Camera.Parameters parameters = screen.camera.getParameters();
        // Declares off and torch as the only supported flash modes before the first flash tap, so
        // the expected sequence is torch, then off.
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        screen.findViewById(R.id.camera_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, screen.camera.getParameters().getFlashMode());
        screen.findViewById(R.id.camera_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, screen.camera.getParameters().getFlashMode());

        screen.findViewById(R.id.camera_change).performClick();
        // The last opened id shows which camera the screen reopened: the first tap goes to 1, the
        // second returns to 0.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        screen.findViewById(R.id.camera_change).performClick();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        screen.findViewById(R.id.camera_back).performClick();
        assertTrue(screen.isFinishing());
    }
}
