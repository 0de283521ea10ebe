package com.sysator.ui.widgets.animation;

/**
 * The axes a Rotate3dAnimation turns about.
 */
public final class Axis {
    public static final int X = 0;
    public static final int Y = 1;

    private Axis() {
    }
}
