/*
 * Helpers that read theme attributes and colours through Application.getMapActivity(), and map
 * each MenuEntry to a ButtonStyle that pairs a button selector drawable with a text selector.
 */
package com.sysator.mi9.menu;

import android.content.res.TypedArray;

import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ButtonStyle;

public final class MenuButtonFactory {

    public static int getStyleResourceId(int attr) {
        // Resolves the single attribute against the theme; index 0 is that attribute, and the
        // result is 0 when it has no resource.
        TypedArray styledAttributes = Application.getMapActivity().obtainStyledAttributes(new int[]{attr});
        int styleResourceId = styledAttributes.getResourceId(0, 0);
        // The TypedArray must not be used after recycle(), so the value is read first.
        styledAttributes.recycle();
        return styleResourceId;
    }

    public static int getStyleDimension(int attr) {
        TypedArray styledAttributes = Application.getMapActivity().obtainStyledAttributes(new int[]{attr});
        // The dimension is converted to whole pixels, giving 0 when the attribute is unset.
        int dimension = styledAttributes.getDimensionPixelSize(0, 0);
        styledAttributes.recycle();
        return dimension;
    }

    public static int getColor(int rs) {
        return Application.getMapActivity().getResources().getColor(rs);
    }

    public static ButtonStyle createButton(MenuEntry id) {
        ButtonStyle result = null;
        switch (id) {
            case GO_TO:
                result = new ButtonStyle(R.drawable.selector_go_to_button, R.drawable.selector_go_to_button_text);
                break;
            case ME:
                result = new ButtonStyle(R.drawable.selector_me_button, R.drawable.selector_me_button_text);
                break;
            case SETTINGS:
                result = new ButtonStyle(R.drawable.selector_settings_menu_button, R.drawable.selector_settings_menu_button_text);
                break;
        }
        return result;
    }
}
