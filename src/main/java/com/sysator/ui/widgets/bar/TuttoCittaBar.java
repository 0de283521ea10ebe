/*
 * Title bar with a quick-search area and a navigation-drawer button whose listeners come through
 * the AbstractBar setters. Its brand image and arrow image are resolved at construction.
 */
package com.sysator.ui.widgets.bar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageButton;
import com.sysator.utils.view.ResourceLookup;

public final class TuttoCittaBar extends AbstractBar {
    private ViewGroup quickSearchView;
    private ImageButton drawerButton;

    public TuttoCittaBar(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_tuttocitta_dummy_box, this);
        quickSearchView = (ViewGroup) findViewById(R.id.quick_search);

        ((ImageView)findViewById(R.id.tuttocitta_dummy_box_image_button)).setImageResource(MenuButtonFactory.getStyleResourceId(ResourceLookup.getStaticIntField("tutto_citta_cs9x2_icon")));
        ((ImageView)findViewById(R.id.tuttocitta_dummy_box_image_arrow)).setImageResource(MenuButtonFactory.getStyleResourceId(ResourceLookup.getStaticIntField("tc_quick_search_arrow_cs1x1_icon")));
        // Each image above takes an id looked up by field name and converted by
        // MenuButtonFactory.getStyleResourceId before setImageResource.
        drawerButton = (ImageButton) findViewById(R.id.open_navigation_drawer_button);
        drawerButton.setIconResource(R.attr.main_menu_handle_icon);
    }

    @Override
    public final void setSearchClickListener(View.OnClickListener listener) {
        // The whole quick-search group receives search clicks.
        quickSearchView.setOnClickListener(listener);
    }

    @Override
    public final void setMenuClickListener(View.OnClickListener listener) {
        // Drawer clicks go entirely to the caller's listener; the bar wires no drawer behavior of
        // its own.
        drawerButton.setOnClickListener(listener);
    }

}
