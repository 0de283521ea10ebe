/*
 * A CurrentLocationBar variant that inflates its own layout with a route description and an OK
 * area. Callers set the description text and a click listener for the OK area. The inherited
 * initViews, secondary-button and title hooks are overridden with empty bodies, so those calls
 * have no effect on this bar.
 */
package com.sysator.ui.widgets.navigation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.services.location.LocationSource;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.bar.CurrentLocationBar;
import com.sysator.ui.widgets.buttons.ImageButton;

public final class TrafficAlternativeBar extends CurrentLocationBar {

    private TextView description = null;
    private ViewGroup okLayout = null;

    public TrafficAlternativeBar(final Context context, final LocationSource locationSource) {
        super(context, locationSource);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.traffic_alternative_bar, this);
        // primaryButton is inherited, and it can only be found once the layout has been inflated
        // into this view.
        primaryButton = (ImageButton) findViewById(R.id.image_button_map);
        description = (TextView) findViewById(R.id.text_route_description);
        // A TextView scrolls a marquee only while selected, so this turns scrolling on for the
        // description if its layout ellipsizes as a marquee.
        description.setSelected(true);
        ImageView okImage = (ImageView) findViewById(R.id.traffic_layout_ok_image);
        okImage.setImageResource(MenuButtonFactory.getStyleResourceId(R.attr.ok_icon));
        okLayout = (ViewGroup) findViewById(R.id.traffic_layout_ok_layout);
        LinearLayout layout = (LinearLayout) findViewById(R.id.linear_layout_container);
        // A clickable container consumes touches that land inside the bar.
        layout.setClickable(true);
        updateIcon();
    }

    public void setDescriptionText(final String text) {
        description.setText(text);
    }

    public String getDescriptionText() {
        return description.getText().toString();
    }

    @Override
    protected void initViews(final Context context) {

    }

    @Override
    public void hideSecondaryButton() {

    }

    public void setOkClickListener(final View.OnClickListener listener) {
        okLayout.setOnClickListener(listener);
    }

    @Override
    public void setSecondaryClickListener(final View.OnClickListener listener) {

    }

    @Override
    public void setTitleText(final String text) {

    }

}
