/*
 * A BaseImageButton subclass whose XML constructor just hands context and attributes to the
 * parent.
 */
package com.lanvoto.shezhen.Customview;

import android.content.Context;
import android.util.AttributeSet;

public class JQSWButton extends BaseImageButton{
    public JQSWButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
