/*
 * A Button subclass that adds nothing but the (Context, AttributeSet) constructor that layout
 * inflation calls.
 */
package com.lanvoto.shezhen.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 重新发送验证码的按钮
 */
public class TimeButton extends Button {
    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
