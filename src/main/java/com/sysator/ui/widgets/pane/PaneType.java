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

    // SheetPane names its states after the map: EXPANDED holds the handle at the top offset (the
    // sheet at its smallest), COLLAPSED at the bottom offset, where the sheet shows the most.
    public static final int FULL = COLLAPSED;
    public static final int FULLSCREEN = COLLAPSED;
    public static final int WIZARD = COLLAPSED;
    public static final int EXPANDED_OFFSET = COLLAPSED;
    public static final int ROADBOOK = ANCHORED;
    public static final int GRID_OFFSET = ANCHORED;
    public static final int LIST_OFFSET = ANCHORED;
    public static final int DEFAULT_OFFSET = ANCHORED;
}
