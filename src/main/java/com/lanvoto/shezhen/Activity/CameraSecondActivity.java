/*
 * Reuses the whole camera screen of its parent and changes only the screen that receives the saved
 * photo.
 */
package com.lanvoto.shezhen.Activity;

import android.app.Activity;

/**
 * 舌诊拍照：与舌交拍照相同，照片交给TougueDiagnoSc
 */
public class CameraSecondActivity extends CameraFirstActivity {

    @Override
    protected Class<? extends Activity> cropScreen() {
        return TougueDiagnoSc.class;
    }
}
