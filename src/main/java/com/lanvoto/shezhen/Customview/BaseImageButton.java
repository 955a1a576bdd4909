package com.lanvoto.shezhen.Customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * ImageButton sized by a ViewMeasurer from its layout attributes; it must sit in a RelativeLayout.
 */
public class BaseImageButton extends ImageButton {
    private final ViewMeasurer viewMeasurer;

    public BaseImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewMeasurer = new ViewMeasurer(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewMeasurer.customMeasure(this);
    }
}
