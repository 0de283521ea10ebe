package com.sysator.mi9;

/**
 * A theme style for one screen size: its style, the size it was made for and its name.
 */
public final class ThemeEntry {
    public final int styleId;
    public final int width;
    public final int height;
    public final String name;

    public ThemeEntry(int styleId, int width, int height, String name) {
        this.styleId = styleId;
        this.width = width;
        this.height = height;
        this.name = name;
    }
}
