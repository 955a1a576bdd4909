/*
 * A ListView that measures its height as the sum of all its rows, so it can sit inside another
 * list's row without scrolling on its own.
 */
package com.lanvoto.shezhen.Customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 嵌套在ListView条目中的ListView：按全部条目的高度测量，不再滚动
 */
public class FixListView extends ListView {
    public FixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size part of a MeasureSpec has 30 bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can hold. AT_MOST with that value makes ListView measure every row and return
        // their total height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
