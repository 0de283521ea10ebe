/*
 * A menu button that turns the traffic map layer on and off. It inflates the traffic layout into
 * itself, finds the toggle view in the container, and makes a click on the whole button ask
 * TrafficManager to change visibility, showing the state the manager returns. The starting state
 * comes from the display settings. MenuAdapter builds it for TRAFFIC items and only styles and
 * pads it.
 */
package com.sysator.ui.widgets.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.navigation.traffic.TrafficLayerToggle;

public final class TrafficMenuButton extends MenuButton {

    TrafficLayerToggle toggle;

    public TrafficMenuButton(final Context context) {
        super(context);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_horizontal_menu_button_for_traffic, this);

        container = (ViewGroup) findContainer();

        // The toggle is read from inside the container, so container must be resolved first.
        toggle = (TrafficLayerToggle) container.findViewById(R.id.image_button_traffic_viewer);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggle != null) {
                    // Shows the value that toggleVisible returns, so the icon follows the
                    // manager's result rather than simply flipping its own state.
                    toggle.setConnected(TrafficManager.instance.toggleVisible());
                }
            }
        });

        // Starts from the stored traffic-visible setting, so the icon matches before the first
        // click.
        toggle.setConnected(AppSettings.displaySettings.isTrafficVisible());
    }

    @Override
    public final void applyStyle(final MenuItemStyle style) {
        if (style != null) {
            // The background goes on the icon row when it is visible, otherwise on the text frame;
            // there is no text colour step here.
            final LinearLayout linearLayoutImageButton = (LinearLayout) findViewById(R.id.linear_layout_image_button);
            if (linearLayoutImageButton.getVisibility() == View.VISIBLE) {
                linearLayoutImageButton.setBackgroundResource(style.getBackgroundRes());
            } else {
                final FrameLayout frameLayoutText = (FrameLayout) findViewById(R.id.frame_layout_text);
                frameLayoutText.setBackgroundResource(style.getBackgroundRes());
            }
        }
    }

    @Override
    public final ViewGroup findContainer() {
        return (ViewGroup) findViewById(R.id.relative_layout_horizontal_menu_button);
    }
}
