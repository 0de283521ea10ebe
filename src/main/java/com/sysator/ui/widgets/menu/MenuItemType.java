package com.sysator.ui.widgets.menu;

/**
 * Kinds of menu items; each is drawn by its own button.
 */
public final class MenuItemType {
    public static final int TEXT_AND_ICON = 0;
    public static final int ICON = 1;
    public static final int SMALL_ICON = 2;
    public static final int TEXT_OR_ICON = 3;
    public static final int TRAFFIC = 4;
    public static final int FAVORITES = 5;
    public static final int CATEGORY = 6;
    public static final int OPTIONAL = 7;
    public static final int FIXED = 8;

    private MenuItemType() {
    }
}
