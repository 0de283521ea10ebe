package com.sysator.ui.widgets.progress;

/**
 * The looks of a download progress bar: with or without its state button. The layout attribute
 * holds the position in values().
 */
public final class ViewType {
    public static final int WITH_STATE_BUTTON = 1;
    public static final int WITHOUT_STATE_BUTTON = 2;

    private ViewType() {
    }

    public static int[] values() {
        return new int[] { WITH_STATE_BUTTON, WITHOUT_STATE_BUTTON };
    }
}
