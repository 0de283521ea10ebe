/*
 * Title bar with a title text and a primary button that cycles through three location modes, each
 * shown by the button's icon. updateLocationMode steps from RETURN_TO_LOCATION to MY_LOCATION to
 * COMPASS_MODE and back to MY_LOCATION. Entering compass mode requires the GPS manager to start
 * dead reckoning, and leaving it stops dead reckoning. syncModeWithSettings instead derives the
 * mode from navigation-following and dead-reckoning state. initViews inflates the layout and,
 * depending on a server setting, puts the menu on the left with the primary button on the right,
 * or the primary on the left with a secondary button on the right.
 */
package com.sysator.ui.widgets.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.location.LocationSource;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.NavigationDrawer;
import com.sysator.ui.widgets.buttons.ImageButton;

public class CurrentLocationBar extends FrameLayout {
	private LocationSource locationSource;

	protected TextView titleText = null;
	protected ImageButton primaryButton = null;
	private ImageButton secondaryButton = null;
	private ImageButton menuButton = null;
	/**
	 * Starts at RETURN_TO_LOCATION, which the updateIcon call in initViews shows.
	 */
	private int mode = LocationMode.RETURN_TO_LOCATION;

	public CurrentLocationBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public CurrentLocationBar(Context context, LocationSource source) {
		super(context);
		locationSource = source;
		initViews(context);
	}
	
	public final void setMode(final int mode) {
        // Setting the current mode again does nothing; leaving COMPASS_MODE stops dead reckoning
        // before the mode and icon change.
        if (this.mode != mode) {
            if (this.mode == LocationMode.COMPASS_MODE) {
                Application.getGpsManager().stopDeadReckoning();
            }
    		this.mode = mode;
    		updateIcon();
        }
	}

    public final void updateLocationMode(final boolean back) {
        switch (mode) {
        case LocationMode.RETURN_TO_LOCATION:
            setMode(LocationMode.MY_LOCATION);
            break;
        case LocationMode.MY_LOCATION:
            // When back is true, or dead reckoning fails to start, the mode stays MY_LOCATION.
            if (back || !Application.getGpsManager().startDeadReckoning(locationSource)) {
                break;
            }
            setMode(LocationMode.COMPASS_MODE);
            break;
        case LocationMode.COMPASS_MODE:
            setMode(LocationMode.MY_LOCATION);
            break;
        }
    }

    /**
     * Modes outside these three cases leave the icon unchanged.
     */
    public final void updateIcon() {
        switch(mode) {
			case LocationMode.RETURN_TO_LOCATION:
				primaryButton.setIconResource(R.attr.return_to_my_location_icon);
				break;
			case LocationMode.MY_LOCATION:
				primaryButton.setIconResource(R.attr.my_location_icon);
				break;
			case LocationMode.COMPASS_MODE:
				primaryButton.setIconResource(R.attr.compass_mode_icon);
				break;
		}
    }

    public final void resetMode() {
    	this.setMode(LocationMode.RETURN_TO_LOCATION);
    }
    
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    public final void setPrimaryClickListener(final View.OnClickListener onClickListener){
		primaryButton.setOnClickListener(onClickListener);
    }

    public void setSecondaryClickListener(final View.OnClickListener onClickListener) {
        // secondaryButton stays null when the menu is on the left, so in that layout this method
        // and hideSecondaryButton do nothing.
        if (secondaryButton != null) {
            secondaryButton.setOnClickListener(onClickListener);
        }
    }
    
    public void hideSecondaryButton() {
    	if (secondaryButton != null) {
    		secondaryButton.setVisibility(View.GONE);
    		this.invalidate();
    	}
    }

	protected void initViews(final Context context){
		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.relative_layout_current_location_bar, this);
        // The two image buttons swap roles: when the menu is on the left, the left button opens
        // the drawer; otherwise it is the primary location button.
        if (AppSettings.navigationSettings.serverConfig.isMenuOnLeft()) {
            primaryButton = (ImageButton)findViewById(R.id.image_button_right);
            menuButton = (ImageButton)findViewById(R.id.image_button_left);
    		menuButton.setIconResource(R.attr.main_menu_handle_icon);
    		menuButton.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public final void onClick(View v) {
    				NavigationDrawer.instance.toggleDrawer();
    			}
    		});
        } else {
    		primaryButton = (ImageButton)findViewById(R.id.image_button_left);
    		secondaryButton = (ImageButton)findViewById(R.id.image_button_right);
    		secondaryButton.setIconResource(R.attr.find_around_icon);
        }
        ((LinearLayout)findViewById(R.id.linear_layout_container)).setClickable(true);
		titleText = (TextView)findViewById(R.id.text_view_text);

		// A TextView with marquee ellipsizing scrolls its text only while it is selected.
		titleText.setSelected(true);
        titleText.setFocusableInTouchMode(false);

        updateIcon();
    }

    public final void syncModeWithSettings() {
        // Not following maps to RETURN_TO_LOCATION regardless of dead reckoning; setMode stops
        // dead reckoning when leaving compass mode.
        if (!NavigationManager.instance.isFollowing()) {
            setMode(LocationMode.RETURN_TO_LOCATION);
        } else if (Application.getGpsManager().isDeadReckoningActive()) {
            setMode(LocationMode.COMPASS_MODE);
        } else {
            setMode(LocationMode.MY_LOCATION);
        }
    }

    public void setTextClickListener(View.OnClickListener onClickListener){
        titleText.setOnClickListener(onClickListener);
    }
}
