package com.sysator.ui.widgets.bar;

/**
 * What the location button does next: go back to the current location, follow it, or follow it
 * with the map turned to the compass.
 */
public final class LocationMode {
    public static final int RETURN_TO_LOCATION = 0;
    public static final int MY_LOCATION = 1;
    public static final int COMPASS_MODE = 2;

    private LocationMode() {
    }
}
