/*
 * An ImageView that clips its drawing to a rounded rectangle whose corner radius follows the
 * view's size.
 */
package com.lanvoto.shezhen.Customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角矩形的ImageView
 */
public class XCRoundRectImageView extends ImageView {
    private final Path clip = new Path();

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The radius is one sixth of the shorter side; for example, a 120 by 90 view gets 15.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        // The path is reused, so it is reset first to keep shapes from earlier draws out of the
        // clip.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // The clip must be set before super.onDraw so that the image is drawn only inside it.
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
