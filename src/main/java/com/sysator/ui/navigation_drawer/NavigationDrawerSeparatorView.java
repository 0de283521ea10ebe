/*
 * Drawer header row that shows a section title from a string resource.
 */
package com.sysator.ui.navigation_drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

public class NavigationDrawerSeparatorView extends LinearLayout {

    private TextView titleView;

    public NavigationDrawerSeparatorView(Context context) {
        super(context);
        initViews();
    }

    public NavigationDrawerSeparatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates with the map activity's inflater, not the constructor context.
        LayoutInflater.from(Application.getMapActivity()).inflate(R.layout.navigation_drawer_separator, this);
        titleView = (TextView) findViewById(R.id.title_text);
    }

    /**
     * Receives the header item's titleRes from the adapter.
     */
    public final void setTitle(int titleResId) {
        titleView.setText(titleResId);
    }

}
