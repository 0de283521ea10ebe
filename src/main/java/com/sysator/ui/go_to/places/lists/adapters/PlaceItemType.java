package com.sysator.ui.go_to.places.lists.adapters;

/**
 * What a place grid item stands for; with PlaceItem's id it identifies the item. A category's
 * subtitle holds the address of its icon.
 */
public final class PlaceItemType {
    public static final int ACTION = 0;
    public static final int PROVIDER = 1;
    public static final int CATEGORY = 2;

    private PlaceItemType() {
    }
}
