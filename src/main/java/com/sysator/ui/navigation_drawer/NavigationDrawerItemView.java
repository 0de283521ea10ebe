/*
 * Drawer row showing a title and an icon. Its title colour follows the enabled state.
 */
package com.sysator.ui.navigation_drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

public class NavigationDrawerItemView extends LinearLayout {

    private TextView titleView;
    private ImageView iconView;

    public NavigationDrawerItemView(Context context) {
        super(context);
        initViews();
    }

    public NavigationDrawerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates with the map activity's inflater, not the context passed to the constructor.
        LayoutInflater.from(Application.getMapActivity()).inflate(R.layout.navigation_drawer_item, this);
        titleView = (TextView) findViewById(R.id.text_view);
        iconView = (ImageView) findViewById(R.id.image_view_icon);
    }

    public final void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

    public final void setTitle(String titleText) {
        titleView.setText(titleText);
    }

    public final void setIcon(int iconResId) {
        // The id is passed through MenuButtonFactory.getStyleResourceId before the image is
        // loaded.
        iconView.setImageResource(MenuButtonFactory.getStyleResourceId(iconResId));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // White text when enabled, the disabled menu colour otherwise.
        titleView.setTextColor(enabled ? getResources().getColor(R.color.WHITE) : getResources().getColor(R.color.MAIN_MENU_TEXT_DISABLED));
    }

}
