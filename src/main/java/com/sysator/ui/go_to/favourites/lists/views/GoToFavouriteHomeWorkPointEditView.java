/*
 * Builds the editable row for a home or work favourite. It inflates the home/work layout into this
 * view and binds the inherited row fields to its children. It then sizes the more-info slot from
 * style dimensions and shows an edit icon there. Both constructors run initView right after the
 * superclass constructor, so the fields are set before setEnabled uses them. setEnabled passes the
 * enabled state down to each child and swaps the edit icon for a disabled one.
 */
package com.sysator.ui.go_to.favourites.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.TextWidget;
import com.sysator.ui.widgets.buttons.ImageButton;

public class GoToFavouriteHomeWorkPointEditView extends GoToFavouriteListAbstractView {

    public GoToFavouriteHomeWorkPointEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoToFavouriteHomeWorkPointEditView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected final void initView(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.go_to_home_work_favorites_point, this);

        this.rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_main_content);
        this.textWidget = (TextWidget) this.rowLayout.findViewById(R.id.text_widget_text);
        this.navigateButton = (ImageButton) findViewById(R.id.image_button_navigate);
        this.iconLayout = (LinearLayout) this.rowLayout.findViewById(R.id.linear_layout_icon);
        this.iconView = (ImageView) this.rowLayout.findViewById(R.id.image_view_icon);
        this.moreInfoLayout = (LinearLayout) findViewById(R.id.linear_layout_more_info_icon);
        // Changing the existing layout params in place gives the more-info slot the width of two
        // columns and the height of two rows, taken from the current style.
        this.moreInfoLayout.getLayoutParams().width = MenuButtonFactory.getStyleDimension(R.attr.two_columns_width);
        this.moreInfoLayout.getLayoutParams().height = MenuButtonFactory.getStyleDimension(R.attr.two_rows_height);
        this.moreInfoView = (ImageView) this.moreInfoLayout.findViewById(R.id.image_view_more_info_icon);

        // Rows start with the enabled edit icon; setEnabled replaces it whenever the state
        // changes.
        setMoreInfoIconResource(R.attr.edit_icon);

        // A colour selector lets the text colour follow the enabled state that setEnabled sets on
        // the widget.
        this.textWidget.setFirstTextColor(getResources().getColorStateList(R.color.selector_settings_list_item_text));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Propagate the enabled state to the row's child views
        this.rowLayout.setEnabled(enabled);
        this.textWidget.setEnabled(enabled);
        this.navigateButton.setEnabled(enabled);
        this.iconView.setEnabled(enabled);
        this.moreInfoView.setEnabled(enabled);
        // The attribute is resolved again on every call, so toggling true, false, true ends on
        // edit_icon, with the slot visible each time.
        if (enabled) {
            setMoreInfoIconResource(R.attr.edit_icon);
        } else {
            setMoreInfoIconResource(R.attr.edit_disabled_icon);
        }
    }
}
