/*
 * Plain int constants 0, 1 and 2 rather than an enum.
 */
package com.sysator.ui.navigation.dialogs.roadbook;

/**
 * Where the roadbook's loading stands.
 */
public final class RoadbookState {
    public static final int IDLE = 0;
    public static final int LOADING = 1;
    public static final int LOADED = 2;

    private RoadbookState() {
    }
}
