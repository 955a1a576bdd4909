package com.lanvoto.shezhen.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView whose rows lie along a circle arc: each row is shifted sideways by how far its centre
 * is from the list's vertical centre, toward the side the alignment names. After each layout and
 * scroll it tells its listener the first visible position, the rows' average width and how far
 * the content moved since the last time.
 */
public class CircularListView extends ListView implements AbsListView.OnScrollListener {
    private CircularListViewListener circularListViewListener;
    private CircularListViewContentAlignment circularListViewContentAlignment = CircularListViewContentAlignment.Left;
    private int lastContentOffset;

    public CircularListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setCircularListViewListener(CircularListViewListener circularListViewListener) {
        this.circularListViewListener = circularListViewListener;
    }

    public void setCircularListViewContentAlignment(CircularListViewContentAlignment circularListViewContentAlignment) {
        this.circularListViewContentAlignment = circularListViewContentAlignment;
        layoutAlongArc();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        layoutAlongArc();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void layoutAlongArc() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float radius = getHeight() / 2f;
        int totalWidth = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            float fromCentre = Math.min(Math.abs((child.getTop() + child.getBottom()) / 2f - radius), radius);
            float shift = radius - (float) Math.sqrt(radius * radius - fromCentre * fromCentre);
            switch (circularListViewContentAlignment) {
                case Left:
                    child.setTranslationX(-shift);
                    break;
                case Right:
                    child.setTranslationX(shift);
                    break;
                default:
                    child.setTranslationX(0);
                    break;
            }
            totalWidth += child.getWidth();
        }
        int averageItemWidth = totalWidth / count;
        // 内容滚过的距离：第一个可见行之前的行（按第一行的高和分隔线估算）加上它被卷出的部分
        View first = getChildAt(0);
        int contentOffset = getFirstVisiblePosition() * (first.getHeight() + getDividerHeight()) - first.getTop();
        int distanceMoved = contentOffset - lastContentOffset;
        lastContentOffset = contentOffset;
        if (circularListViewListener != null) {
            circularListViewListener.onCircularLayoutFinished(this, getFirstVisiblePosition(), averageItemWidth, distanceMoved);
        }
    }
}
