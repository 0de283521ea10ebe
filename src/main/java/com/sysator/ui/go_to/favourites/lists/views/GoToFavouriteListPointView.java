/*
 * Builds the row for a single point in a favourites list. It inflates the list-point layout and
 * binds text, navigate button, icon and more-info views in the same order as the home/work row. It
 * then shows the more-info icon.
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

public class GoToFavouriteListPointView extends GoToFavouriteListAbstractView {

    public GoToFavouriteListPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoToFavouriteListPointView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected final void initView(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_go_to_favourites_list_point_view, this);

        this.rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_main_content);
        this.textWidget = (TextWidget) this.rowLayout.findViewById(R.id.text_widget_text);
        this.navigateButton = (ImageButton) findViewById(R.id.image_button_navigate);
        // Runs only after navigateButton has been assigned from the inflated layout.
        updateNavigateIcon();
        // The icon views come from inside rowLayout here, whereas the list row looks them up from
        // the whole view.
        this.iconLayout = (LinearLayout) this.rowLayout.findViewById(R.id.linear_layout_icon);
        this.iconView = (ImageView) this.rowLayout.findViewById(R.id.image_view_icon);
        this.moreInfoLayout = (LinearLayout) findViewById(R.id.linear_layout_more_info_icon);
        this.moreInfoView = (ImageView) this.moreInfoLayout.findViewById(R.id.image_view_more_info_icon);

        // A nonzero attribute makes the more-info slot visible as well as setting its image.
        setMoreInfoIconResource(R.attr.more_info_icon);
    }

}
