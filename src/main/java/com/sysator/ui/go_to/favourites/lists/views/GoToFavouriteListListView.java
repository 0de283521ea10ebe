/*
 * Builds the row for a whole favourites list rather than a single point. It inflates the list
 * layout, binds the text and icon fields and shows the more-info icon. It binds no navigate
 * button, so navigateButton keeps the value the base class gives it.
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

public class GoToFavouriteListListView extends GoToFavouriteListAbstractView {

    public GoToFavouriteListListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GoToFavouriteListListView(Context context) {
        super(context);
        initView(context);
    }

    @Override
    protected final void initView(Context c) {
        LayoutInflater inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.relative_layout_go_to_favourites_list_list_view, this);

        this.rowLayout = (RelativeLayout) findViewById(R.id.relative_layout_main_content);
        this.textWidget = (TextWidget) this.rowLayout.findViewById(R.id.text_widget_text);
        // Unlike the point rows, the icon slot is found from the whole view and the icon view
        // inside that slot, not through rowLayout.
        this.iconLayout = (LinearLayout) findViewById(R.id.linear_layout_icon);
        this.iconView = (ImageView) this.iconLayout.findViewById(R.id.image_view_icon);
        this.moreInfoLayout = (LinearLayout) findViewById(R.id.linear_layout_more_info_icon);
        this.moreInfoView = (ImageView) this.moreInfoLayout.findViewById(R.id.image_view_more_info_icon);

        // The more-info slot is shown from construction; callers attach its click handler through
        // setMoreInfoListener.
        setMoreInfoIconResource(R.attr.more_info_icon);
    }

}
