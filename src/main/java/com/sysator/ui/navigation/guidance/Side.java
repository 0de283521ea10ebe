package com.sysator.ui.navigation.guidance;

/**
 * The side of the road a maneuver turns to.
 */
public final class Side {
    public static final int NONE = 0;
    public static final int LEFT = 1;
    public static final int RIGHT = 2;

    private Side() {
    }
}
