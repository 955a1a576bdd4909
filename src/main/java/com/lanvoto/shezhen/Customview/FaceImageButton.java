/*
 * A BaseImageButton subclass that marks itself not clickable after the parent constructor runs,
 * overriding any earlier setting.
 */
package com.lanvoto.shezhen.Customview;

import android.content.Context;
import android.util.AttributeSet;

public class FaceImageButton extends BaseImageButton{
    public FaceImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }
}
