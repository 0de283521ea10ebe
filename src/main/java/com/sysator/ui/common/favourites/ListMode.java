/*
 * Integer constants for the favourites list modes that getListMode returns and updateList branches
 * on.
 */
package com.sysator.ui.common.favourites;

/**
 * Defines favourites list modes.
 */
public final class ListMode {

    protected ListMode() {
    }

    public static final int LIST = 1;
    public static final int SEARCH = 2;

    private static final int[] values = new int[]{ LIST, SEARCH };

}
