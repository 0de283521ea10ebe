/*
 * Int constants that choose whether a size animation changes height or width.
 */
package com.sysator.ui.widgets.animation;

public final class ResizeMode {
    protected ResizeMode() {}

    public static final int HEIGHT = 1;
    public static final int WIDTH = 2;
    private static final int[] VALUES = {HEIGHT, WIDTH};
}
