/*
 * Immutable drawer row data: title and icon resource ids, enabled flag and click listener. ofTitle
 * builds a disabled header with no icon.
 */
package com.sysator.ui.navigation_drawer;

import android.view.View;

public final class NavigationDrawerItem {

    /**
     * The adapter also uses titleRes as the row id.
     */
    public final int titleRes, iconRes;
    public final boolean enabled;
    public final View.OnClickListener clickListener;

    public static NavigationDrawerItem ofTitle(int titleRes) {
        return new NavigationDrawerItem(titleRes, 0 /*iconRes*/, false /*enabled*/, null /*listener*/);
    }

    public NavigationDrawerItem(int titleRes, int iconRes, boolean enabled, View.OnClickListener clickListener) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.enabled = enabled;
        this.clickListener = clickListener;
    }

}
