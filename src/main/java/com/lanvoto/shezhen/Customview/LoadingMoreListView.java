/*
 * A ListView that keeps a footer row hidden by giving it a negative top padding equal to its
 * measured height, and shows it when scrolling stops or flings with the last row visible. Showing
 * the footer sets a loading flag and calls the registered listener once. onRefreshFinish must be
 * called afterwards to hide the footer and clear the flag, or no later load will fire.
 */
package com.lanvoto.shezhen.Customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanvoto.shezhen.R;

/**
 * 滑动到底部时加载更多数据
 */
public class LoadingMoreListView extends ListView implements AbsListView.OnScrollListener {
    private View footerView;
    /**
     * Guards against repeat triggers: true from the moment the footer is shown until
     * onRefreshFinish runs.
     */
    private boolean isLoadingMore = false;
    private int footerViewHeight;

    public LoadingMoreListView(Context context) {
        super(context);
        setOnScrollListener(this);
        initFooterView();
    }

    public LoadingMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        initFooterView();
    }

    public LoadingMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setOnScrollListener(this);
        initFooterView();
    }

    private void initFooterView() {
        footerView = View.inflate(getContext(), R.layout.loader_bottom_communication_listview, null);
        // measure(0, 0) passes unspecified specs so the unattached footer reports its natural
        // height; a 120 px footer gets top padding -120.
        footerView.measure(0, 0);
        footerViewHeight = footerView.getMeasuredHeight();
        footerView.setPadding(0, -footerViewHeight, 0, 0);
        addFooterView(footerView);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so the last visible position equals getCount() - 1 only
        // when the footer row is on screen.
        if ((scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_FLING)
                && getLastVisiblePosition() == getCount() - 1 && !isLoadingMore) {
            System.out.println("滑动到底部, 可以加载更多数据了.");
            isLoadingMore = true;
            footerView.setPadding(0, 0, 0, 0);
            setSelection(getCount());

            if (onLoadingMoreListener != null) {
                onLoadingMoreListener.onLoadingMore();
            }
        }
    }

    private OnLoadingMoreListener onLoadingMoreListener;

    /**
     * 刷新数据
     */
    public void onRefreshFinish() {
        /* 加载更多结束时：恢复布局为隐藏 */
        if (isLoadingMore) {
            footerView.setPadding(0, -footerViewHeight, 0, 0);
            isLoadingMore = false;
        }
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
        this.onLoadingMoreListener = onLoadingMoreListener;
    }

    public interface OnLoadingMoreListener {
        public void onLoadingMore();
    }
}
