/*
 * Base for RelativeLayout top bars whose subclasses connect a search trigger and a menu trigger to
 * click listeners supplied by the caller.
 */
package com.sysator.ui.widgets.bar;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public abstract class AbstractBar extends RelativeLayout {

    public AbstractBar(Context context) {
        super(context);
    }

    public abstract void setSearchClickListener(View.OnClickListener listener);
    public abstract void setMenuClickListener(View.OnClickListener listener);
}
