/*
 * A BaseImageButton subclass whose XML constructor only passes context and attributes to the
 * parent.
 */
package com.lanvoto.shezhen.Customview;

import android.content.Context;
import android.util.AttributeSet;

public class SettingImageButton extends BaseImageButton{
    public SettingImageButton(Context context, AttributeSet attrs) {
        super(context,attrs);
    }
}
