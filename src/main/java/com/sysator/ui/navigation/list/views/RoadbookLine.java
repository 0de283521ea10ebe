package com.sysator.ui.navigation.list.views;

/**
 * The 1-based text lines of a roadbook row.
 */
public final class RoadbookLine {
    public static final int FIRST = 1;
    public static final int DESTINATION = 2;
    public static final int SECOND = 3;
    public static final int THIRD = 4;
    public static final int FOURTH = 5;

    private RoadbookLine() {
    }
}
