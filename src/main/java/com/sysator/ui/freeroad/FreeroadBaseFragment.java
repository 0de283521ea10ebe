package com.sysator.ui.freeroad;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.sysator.common.services.cor3.navigation.NavigationInfoListener;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.cor3.navigation.routing.RouteOptions;
import com.sysator.common.services.location.LocationSource;
import com.sysator.common.services.location.LocationUpdateListener;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;

/**
 * {@link FreeroadBaseFragment} shows the GPS status and the compass calibration popup.
 *
 */
public abstract class FreeroadBaseFragment extends ActionBarFragment implements NavigationInfoListener, LocationSource, LocationUpdateListener {

	protected View compassPopup;

	protected RouteOptions info = new RouteOptions();

	@Override
	public void show() {
		super.show();
		// A fresh, empty RouteOptions per show, so the first navigation info always counts as a
		// change in onNavigationInfo.
		info = new RouteOptions();
		NavigationManager.instance.getRouteObserver().addListener(this);
		Application.getGpsManager().addListener(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Stops the compass updates before dropping the listeners; show() in the subclass restarts
		// them only in compass mode.
		Application.getGpsManager().stopDeadReckoning();
		NavigationManager.instance.getRouteObserver().removeListener(this);
		Application.getGpsManager().removeListener(this);
	}

	@Override
	protected final boolean hasAds() {
		return true;
	}


	@Override
	protected final boolean isSheetEnabled() {
		return false;
	}

	@Override
	public final boolean showCompassPopup() {
		// Returns true only when the popup actually changed state, so repeated calls are no-ops.
		if (compassPopup.getVisibility() == View.GONE) {
			compassPopup.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	@Override
	public final boolean hideCompassPopup(final boolean cancel, final boolean notFollowBack) {
		if (compassPopup.getVisibility() == View.VISIBLE) {
			compassPopup.setVisibility(View.GONE);
			// Only a plain dismissal (neither cancelled nor told not to follow) returns the
			// location mode to unlocked.
			if(!cancel && !notFollowBack) {
				resetLocationMode();
			}
			return true;
		}
		return false;
	}

	@Override
	public final void onLocationUpdated() {
		// Redraws with the last stored navigation info, since a location fix can change GPS
		// availability without new route info.
		showStatus(info);
	}

	/**
	 * Show status such as GPS status (on, off) and road name.
	 */
	protected final void showStatus(final RouteOptions routeInfo) {
		// Demo mode never shows the GPS-off prompt, even with GPS disabled.
		if (!Application.getGpsManager().isGpsEnabled() && !NavigationManager.instance.isDemonstrating()) {
			setTitleText(getResources().getString(R.string.navigation_gps_off_lbl));
			setTextClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// NO_HISTORY keeps the settings screen off the back stack once the user leaves
					// it.
					startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS).setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY));
				}
			});
		} else {
			// Compared by reference to Boolean.TRUE, so a null enabled flag falls through to the
			// street name.
			if (routeInfo.getEnabled() == Boolean.TRUE && !NavigationManager.instance.isDemonstrating()) {
				setTitleText(getResources().getString(R.string.navigation_waiting_gps_lbl));
			} else {
				if (TextUtils.isEmpty(routeInfo.getTag())) {
					setTitleText(getActivity().getResources().getString(R.string.map_current_street_unknown));
				} else {
					setTitleText(routeInfo.getTag());
				}
			}
			// Clears the settings link so only the GPS-off title is clickable.
			setTextClickListener(null);
		}
	}

	/**
	 * Set text and click listener in implementation-specific GUI containers
	 *
	 * @param listener
	 */
	protected abstract void setTextClickListener(final View.OnClickListener listener);

	/**
	 * Set text in implementation-specific GUI container
	 *
	 * @param data
	 */
	protected abstract void setTitleText(final String data);

	/**
	 * Reset location mode implementation-specific GUI to unlocked state.
	 */
	protected abstract void resetLocationMode();


}
