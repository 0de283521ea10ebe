/*
 * Row that reuses the navigation row layout but shows a fixed edit icon on its button instead of
 * the current navigation target's icon. Its only constructor takes an AttributeSet and calls
 * initView, so all views are found during construction.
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
 * Creates a row view with a text, left icon and edit icon
 *
 */
public class ListViewTextIconAndEditRow extends ListViewAbstractTextIconAndNavigation {
    private LinearLayout leftIconLayout = null;
    private ImageView leftIconImage = null;

    public ListViewTextIconAndEditRow(final Context context, final AttributeSet attrs) {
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
        // The button gets a theme attribute id here, edit_icon, rather than the target icon that
        // updateNavigateIcon would set.
        final int resId = R.attr.edit_icon;
        navigateButton.setIconResource(resId);
        leftIconLayout = (LinearLayout) findViewById(R.id.linear_layout_left_icon);
        // leftIconLayout must exist in the layout, since the image lookup runs on it without a
        // null check.
        leftIconImage = (ImageView) leftIconLayout.findViewById(R.id.image_view_left_icon);
    }
}
