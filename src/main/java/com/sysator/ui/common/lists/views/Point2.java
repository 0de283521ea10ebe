package com.sysator.ui.common.lists.views;

/**
 * A pair of whole numbers; the rows use it for the colours of their two text lines.
 */
public final class Point2 {
    public int x;
    public int y;

    public Point2(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
