/*
 * Shows a live camera preview, lets the user toggle the torch, switch between the back and front
 * cameras and take a picture. The picture is saved as tongue.jpg in the app's external files
 * directory and passed as a file Uri in the "uri" extra to the screen that cropScreen returns. The
 * camera opens in onResume and is released in onPause, so the camera field is non-null only while
 * the screen is in the foreground and opening worked. surfaceCreated attaches the preview again
 * once the surface exists, because onResume can open the camera before the holder's surface is
 * ready.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.lanvoto.shezhen.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 舌交拍照：相机预览，拍下的照片存为文件，以Uri交给裁剪界面TougueDiagnoFir
 */
public class CameraFirstActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, Camera.PictureCallback {
    Camera camera;
    /**
     * Starts on the back camera; the switch button flips this id between back and front and then
     * reopens the camera.
     */
    private int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
    private SurfaceHolder surfaceHolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_camera);
        surfaceHolder = ((SurfaceView) findViewById(R.id.camera_surface)).getHolder();
        surfaceHolder.addCallback(this);
        findViewById(R.id.camera_back).setOnClickListener(this);
        findViewById(R.id.camera_flash).setOnClickListener(this);
        findViewById(R.id.camera_change).setOnClickListener(this);
        findViewById(R.id.camera_take).setOnClickListener(this);
    }

    /**
     * 拍好的照片交给哪个裁剪界面
     */
    protected Class<? extends Activity> cropScreen() {
        // Subclasses override this to send the photo to a different screen; onPictureTaken uses it
        // as the target of its Intent.
        return TougueDiagnoFir.class;
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void openCamera() {
        try {
            // Camera.open and the preview calls can throw when the camera is busy or permission is
            // denied. The catch sets camera back to null, so the click handlers and releaseCamera
            // skip it.
            camera = Camera.open(cameraId);
            // Turns the preview 90 degrees for a portrait screen, with the same value for both
            // cameras.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e("Camera", "open failed", e);
            camera = null;
            Toast.makeText(this, "相机打不开，请检查权限", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseCamera() {
        // The null check makes release do nothing when opening failed or the camera is already
        // released, so both onPause and the switch button can call it.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Back works even without a camera; every other button needs an open one.
        if (v.getId() == R.id.camera_back) {
            finish();
            return;
        }
        if (camera == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.camera_flash:
                // 打开或关闭手电筒
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                // The torch is toggled only when the device lists it. In that case torch becomes
                // off and any other mode becomes torch. Otherwise the button does nothing.
                if (flashModes != null && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
                            ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                }
                break;
            case R.id.camera_change:
                // 前后摄像头切换
                if (Camera.getNumberOfCameras() > 1) {
                    // Only one Camera is held, so the current one is released before the other id
                    // is opened and attached to the same surface holder.
                    releaseCamera();
                    cameraId = cameraId == Camera.CameraInfo.CAMERA_FACING_BACK
                            ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
                    openCamera();
                }
                break;
            case R.id.camera_take:
                // Only the JPEG callback is set (this), so the picture arrives in onPictureTaken.
                camera.takePicture(null, null, this);
                break;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // The file name is fixed, so each new picture overwrites the last one.
        File file = new File(getExternalFilesDir(null), "tongue.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            // If the write fails, the screen stays open and the crop screen is not started.
            return;
        }
        Intent intent = new Intent(getApplicationContext(), cropScreen());
        intent.putExtra("uri", Uri.fromFile(file));
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        // Finishing here means that going back from the crop screen skips this camera screen.
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Camera is null when opening failed, and then there is nothing to attach the surface to.
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException e) {
                Log.e("Camera", "preview failed", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
