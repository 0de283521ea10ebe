/*
 * Drawer row that shows only a logotype image. The adapter puts it first when navigation is
 * enabled.
 */
package com.sysator.ui.navigation_drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

public class NavigationDrawerLogotypeView extends LinearLayout {

    private ImageView logotypeView;

    public NavigationDrawerLogotypeView(Context context) {
        super(context);
        initViews();
    }

    public NavigationDrawerLogotypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflates with the map activity's inflater, not the constructor context.
        LayoutInflater.from(Application.getMapActivity()).inflate(R.layout.navigation_drawer_logotype, this);
        logotypeView = (ImageView) findViewById(R.id.logotype);
    }

    /**
     * Takes a drawable id as is, with no style lookup. The adapter passes an id already resolved
     * when the logotype item was built.
     */
    public final void setLogotype(int drawableId) {
        logotypeView.setImageResource(drawableId);
    }

}
