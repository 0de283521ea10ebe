package com.sysator.ui.widgets.menu;

/**
 * How many of a menu's items may be selected at once.
 */
public final class SelectionMode {
    public static final int NONE = 0;
    public static final int SINGLE = 1;
    public static final int MULTIPLE = 2;

    private SelectionMode() {
    }
}
