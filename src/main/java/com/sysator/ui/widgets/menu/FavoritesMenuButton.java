/*
 * A horizontal menu button that switches the favourites map layer on and off. It inflates its own
 * layout into itself and finds the toggle view inside the shared container. A click on any part of
 * the button asks FavouritesManager to toggle the layers, then redraws the toggle from a device
 * setting. MenuAdapter creates it for FAVORITES items and styles and pads it through the
 * MenuButton base.
 */
package com.sysator.ui.widgets.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.navigation.FavoritesLayerToggle;

public final class FavoritesMenuButton extends MenuButton {

    /**
     * The layer toggle found inside the inflated layout; both the click handler and the
     * constructor redraw it.
     */
    FavoritesLayerToggle toggle;

    public FavoritesMenuButton(final Context context) {
        super(context);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.relative_layout_horizontal_menu_button_for_favorites, this);

        // Every base-class method that touches container (padding, enabling, styling) needs it
        // set, so it is resolved right after inflating.
        container = (ViewGroup) findContainer();

        toggle = (FavoritesLayerToggle) container.findViewById(R.id.image_button_favorite_layer);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggle != null) {
                    // The layers are toggled first and the setting is read afterwards, so the icon
                    // shows the value as it stands once toggleLayers has returned.
                    FavouritesManager.getInstance().toggleLayers();
                    toggle.setFavorite(AppSettings.deviceSettings.isNotify());
                }
            }
        });

        // Gives the toggle its starting state from the same setting the click handler reads.
        toggle.setFavorite(AppSettings.deviceSettings.isNotify());
    }

    @Override
    public final void applyStyle(final MenuItemStyle style) {
        if (style != null) {
            // The background goes on the icon row when it is visible, otherwise on the text frame,
            // so the result depends on the visibility at call time.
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
