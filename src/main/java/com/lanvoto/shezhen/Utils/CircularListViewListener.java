package com.lanvoto.shezhen.Utils;

/**
 * Listener interface used for all related event
 *
 */
public interface CircularListViewListener {
    /**
     * Event when motion layout finishes
     *
     * @param circularListView
     * @param firstVisiblePostion
     * @param averageItemWidth
     * @param distanceMoved
     */
    void onCircularLayoutFinished(final CircularListView circularListView,
                                  final int firstVisiblePostion, final int averageItemWidth, final int distanceMoved);
}
