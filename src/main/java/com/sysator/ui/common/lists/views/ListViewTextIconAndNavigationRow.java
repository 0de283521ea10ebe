/*
 * Row with a text widget, left icon and a navigate button whose icon shows the current navigation
 * target. Both constructors run initView, which inflates the shared navigation row layout and
 * assigns the base class's three protected views.
 */
package com.sysator.ui.common.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.TextWidget;
import com.sysator.ui.widgets.buttons.ImageButton;

/**
 * Creates a row view with a text, left icon and a navigate icon depending on the current navigation target
 *
 */
public class ListViewTextIconAndNavigationRow extends ListViewAbstractTextIconAndNavigation {
    private LinearLayout leftIconLayout = null;
    private ImageView leftIconImage = null;

    public ListViewTextIconAndNavigationRow(final Context context) {
        super(context);
        initView(context);
    }

    public ListViewTextIconAndNavigationRow(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @Override
    protected final void initView(final Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_list_view_text_icon_and_navigation_row, this);
        rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_main_content);
        textWidget = (TextWidget) rowLayout.findViewById(R.id.text_widget_text);
        navigateButton = (ImageButton) findViewById(R.id.image_button_navigate);
        // Called right after navigateButton is found, so the icon matches the target at
        // construction time; a later target change needs another updateNavigateIcon call.
        updateNavigateIcon();
        leftIconLayout = (LinearLayout) findViewById(R.id.linear_layout_left_icon);
        // Throws if the layout lacks linear_layout_left_icon, because the image lookup runs on
        // that view without a null check.
        leftIconImage = (ImageView) leftIconLayout.findViewById(R.id.image_view_left_icon);
    }
}
