/*
 * Title bar inflated from a layout with a quick-search area and a navigation-drawer button, each
 * taking the listener passed through the AbstractBar setters.
 */
package com.sysator.ui.widgets.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;

public final class FreeroadTitleBar extends AbstractBar {
    private ViewGroup quickSearchView;
    private ImageButton drawerButton;

    public FreeroadTitleBar(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_default_freeroad_title, this);
        quickSearchView = (ViewGroup) findViewById(R.id.quick_search);
        drawerButton = (ImageButton) findViewById(R.id.open_navigation_drawer_button);
        // The drawer button gets its menu handle icon here; only its click listener is set later.
        drawerButton.setIconResource(R.attr.main_menu_handle_icon);
    }

    @Override
    public final void setSearchClickListener(View.OnClickListener listener) {
        // The whole quick-search group receives the click, not a single child view.
        quickSearchView.setOnClickListener(listener);
    }

    @Override
    public final void setMenuClickListener(View.OnClickListener listener) {
        drawerButton.setOnClickListener(listener);
    }

}
