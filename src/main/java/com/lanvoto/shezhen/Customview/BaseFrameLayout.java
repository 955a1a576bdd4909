package com.lanvoto.shezhen.Customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * FrameLayout sized by a ViewMeasurer from its layout attributes; it must sit in a RelativeLayout.
 */
public class BaseFrameLayout extends FrameLayout {
    private final ViewMeasurer viewMeasurer;

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewMeasurer = new ViewMeasurer(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        viewMeasurer.customMeasure(this);
    }
}
