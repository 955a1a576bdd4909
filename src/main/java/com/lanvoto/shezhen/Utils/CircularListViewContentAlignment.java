package com.lanvoto.shezhen.Utils;

/**
 * Alignment type
 */
public enum CircularListViewContentAlignment {
    /**
     * No alignment
     */
    None, /**
     * Adjust view by left position
     */
    Left, /**
     * Adjust view by right position
     */
    Right
}
