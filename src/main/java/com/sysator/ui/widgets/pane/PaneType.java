package com.sysator.ui.widgets.pane;

/**
 * How a screen's sheet opens: expanded, anchored to the bottom or collapsed; DEFAULT (0) leaves
 * the sheet as it is. The screen kinds name the opening that suits them.
 */
public final class PaneType {
    public static final int DEFAULT = 0;
    public static final int EXPANDED = 1;
    public static final int ANCHORED = 2;
    public static final int COLLAPSED = 3;

    public static final int FULL = EXPANDED;
    public static final int FULLSCREEN = EXPANDED;
    public static final int WIZARD = EXPANDED;
    public static final int EXPANDED_OFFSET = EXPANDED;
    public static final int ROADBOOK = ANCHORED;
    public static final int GRID_OFFSET = ANCHORED;
    public static final int LIST_OFFSET = ANCHORED;
    public static final int DEFAULT_OFFSET = ANCHORED;
}
