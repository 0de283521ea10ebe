/*
 * Builds a read-only home or work favourite row from the same layout as the edit variant. It binds
 * the inherited fields, refreshes the navigate button icon and shows the more-info icon. Unlike
 * the edit row, it keeps the layout's own size for the more-info slot and its own text colour.
 */
package com.sysator.ui.go_to.favourites.lists.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.TextWidget;
import com.sysator.ui.widgets.buttons.ImageButton;

public class GoToFavouriteHomeWorkPointView extends GoToFavouriteListAbstractView {

    public GoToFavouriteHomeWorkPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoToFavouriteHomeWorkPointView(Context context) {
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
        // Called once navigateButton is bound and before the icon fields are looked up.
        updateNavigateIcon();
        this.iconLayout = (LinearLayout) this.rowLayout.findViewById(R.id.linear_layout_icon);
        this.iconView = (ImageView) this.rowLayout.findViewById(R.id.image_view_icon);
        this.moreInfoLayout = (LinearLayout) findViewById(R.id.linear_layout_more_info_icon);
        this.moreInfoView = (ImageView) this.moreInfoLayout.findViewById(R.id.image_view_more_info_icon);

        // Because the attribute is nonzero, setMoreInfoIconResource also makes the more-info slot
        // visible.
        setMoreInfoIconResource(R.attr.more_info_icon);
    }

}
