/*
 * An unchanging pair of text colours and a background resource id; the buttons apply the
 * background to their visible part and the colours to the text view when one is found.
 */
package com.sysator.ui.widgets.menu;

import android.content.res.ColorStateList;

public final class MenuItemStyle {

    private final ColorStateList textColors;
    private final int backgroundRes;

    public MenuItemStyle(final ColorStateList textColors, final int backgroundRes) {
        this.textColors = textColors;
        this.backgroundRes = backgroundRes;
    }

    public final ColorStateList getTextColors() {
        return this.textColors;
    }

    public final int getBackgroundRes() {
        return this.backgroundRes;
    }
}
