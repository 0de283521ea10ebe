/*
 * Immutable holder for one horizontal menu entry, with every field set once by the constructor.
 */
package com.sysator.ui.menu.horizontal;

/**
 * An entry of a horizontal menu: its button type (MenuButtonType), id, label, icon and page count.
 */
public final class MenuItem {
    private final int type;
    /**
     * Kept as a long although the constructor takes an int, so getId returns the given value
     * widened.
     */
    private final long id;
    private final String label;
    private final int iconResId;
    private final int pageCount;

    public MenuItem(int type, int id, String label, int iconResId, int pageCount) {
        this.type = type;
        this.id = id;
        this.label = label;
        this.iconResId = iconResId;
        this.pageCount = pageCount;
    }

    public final int getType() {
        return type;
    }

    public final long getId() {
        return id;
    }

    public final String getLabel() {
        return label;
    }

    public final int getIconResId() {
        return iconResId;
    }

    public final int getPageCount() {
        return pageCount;
    }
}
