/*
 * Runs the free-driving map screen. It builds a location bar, an optional category bar, and a
 * title bar picked from the settings. It saves and restores camera-follow and compass mode when
 * the fragment is recreated, and reapplies them in show(). It also turns navigation info updates
 * into status text and a speed-limit sign. The fields cameraFollowsGps, compassMode and
 * doNotFollowNavigation pass state from onCreate and onResultReceived into show(). activeView
 * tracks which bar is currently in the drawer.
 */
package com.sysator.ui.freeroad;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.cor3.navigation.NavigationInfoListener;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.cor3.navigation.routing.RouteOptions;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigationDrawer;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.go_to.results.GoToMenuOption;
import com.sysator.ui.widgets.CategoryMenuBar;
import com.sysator.ui.widgets.CategorySelectionListener;
import com.sysator.ui.widgets.bar.AbstractBar;
import com.sysator.ui.widgets.bar.CurrentLocationBar;
import com.sysator.ui.widgets.bar.MappyDummyBox;
import com.sysator.ui.widgets.bar.FreeroadTitleBar;
import com.sysator.ui.widgets.bar.TuttoCittaBar;
import com.sysator.utils.string.DistanceFormatter;

/**
 * {@link FreeroadFragment} handles switching between compass mode and camera follow mode.
 *
 */
public class FreeroadFragment extends FreeroadBaseFragment implements NavigationInfoListener {

	/**
	 * Holds the follow state that NavigationManager actually reached after the last
	 * applyCameraFollow call; show() reapplies this value.
	 */
	private boolean cameraFollowsGps;
	/**
	 * Set only in onCreate; show() starts dead reckoning when true and stops it when false.
	 */
	private boolean compassMode = false;
	/**
	 * Set by onResultReceived and cleared at the end of the next show(), so it affects one show()
	 * only.
	 */
	private boolean doNotFollowNavigation = false;

	/**
	 * Either locationBar or categoryMenuBar, whichever is visible; getDefaultContent returns it as
	 * the drawer content.
	 */
	View activeView = null;
	CurrentLocationBar locationBar = null;
	CategoryMenuBar categoryMenuBar = null;

	private ViewGroup speedLimitContainer;
	private TextView speedLimitText;

	private AbstractBar titleBar;

	@SuppressLint("inflateParams")
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The saved values come from the live NavigationManager and GPS manager state, not from
		// these fields; see onSaveInstanceState.
		if (savedInstanceState != null) {
			cameraFollowsGps = savedInstanceState.getBoolean("cameraFollowsGps");
			compassMode = savedInstanceState.getBoolean("compassMode");
		} else {
			cameraFollowsGps = true;
			compassMode = false;
		}
	}

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.FREEROAD;
	}

	@Override
	public void onSaveInstanceState(final Bundle bundle) {
		// Reads the managers' current state so a restore reproduces what was really active, even
		// if the fields have fallen behind.
		bundle.putBoolean("cameraFollowsGps", NavigationManager.instance.isFollowing());
		bundle.putBoolean("compassMode", Application.getGpsManager().isDeadReckoningActive());

		// The key is written only when true, and the reader in onCreateView defaults it to false,
		// so a hidden bar needs no entry.
		if (categoryMenuBar != null && categoryMenuBar.getVisibility() == View.VISIBLE) {
			bundle.putBoolean("findAroundWidgetShowing", true);
		}
	}

	@SuppressLint("inflateParams")
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		final View content = super.onCreateView(inflater, container, savedInstanceState);
		// Reset because the view may be recreated with different feature settings; later
		// assignments override earlier ones, so TuttoCittaBar wins over MappyDummyBox, which wins over
		// FreeroadTitleBar.
		titleBar = null;

		final ViewGroup body = (ViewGroup) inflater.inflate(R.layout.freeroad_fragment, getBodyContainer(), true);
		speedLimitContainer = (ViewGroup) body.findViewById(R.id.speed_limit_sign_container);
		speedLimitText = (TextView) speedLimitContainer.findViewById(R.id.speed_limit_sign_text);

		// A FreeroadTitleBar is the default, but the dummy-box and go-to-menu settings further
		// down may replace it.
		if (!AppSettings.navigationSettings.features.isTitleBarHidden()) {
			titleBar = new FreeroadTitleBar(getActivity());
			titleBar.setSearchClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showFragment(QuickSearchFragment.selectFragmentClass());
				}
			});
		}

		locationBar = new CurrentLocationBar(getActivity(), this);
		// Tapping the location bar unlocks its mode and asks for camera follow; applyCameraFollow
		// resets the bar again if following does not start.
		locationBar.setPrimaryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				locationBar.updateLocationMode(false);
				applyCameraFollow(true);
			}
		});


		if (!AppSettings.navigationSettings.features.isCategoryBarHidden()) {
			categoryMenuBar = new CategoryMenuBar(getActivity(), new CategorySelectionListener() {
				@Override
				public boolean onCategorySelected(final String categoryId, final boolean isSelected) {
					return mapService.setCategoryVisible(categoryId, isSelected);
				}

				@Override
				public void onCategoryCleared() {
					categoryMenuBar.setVisibility(View.GONE);
					locationBar.setVisibility(View.VISIBLE);
					activeView = locationBar;
					setDrawerContent(locationBar);
					locationBar.requestFocus();
				}
			});

			// Swaps the location bar for the category bar in the drawer; onCategoryCleared above
			// swaps them back.
			locationBar.setSecondaryClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					locationBar.setVisibility(View.GONE);
					categoryMenuBar.setVisibility(View.VISIBLE);
					activeView = categoryMenuBar;
					setDrawerContent(categoryMenuBar);
				}
			});
		} else {
			locationBar.hideSecondaryButton();
		}

		// This branch runs only when categoryMenuBar exists; the flag is saved only when that bar was
		// visible.
		if (categoryMenuBar != null && savedInstanceState != null && savedInstanceState.getBoolean("findAroundWidgetShowing", false)) {
			locationBar.setVisibility(View.GONE);
			categoryMenuBar.setVisibility(View.VISIBLE);
			activeView = categoryMenuBar;
			setDrawerContent(categoryMenuBar);
		} else {

			if (categoryMenuBar != null) {
				categoryMenuBar.setVisibility(View.GONE);
			}

			locationBar.setVisibility(View.VISIBLE);
			activeView = locationBar;
			setDrawerContent(locationBar);
			locationBar.requestFocus();
		}

		if (AppSettings.navigationSettings.dummyBoxSettings.isEnabled()) {
			titleBar = new MappyDummyBox(getActivity());
			titleBar.setSearchClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					Application.getMapActivity().showMainFragment();
				}
			});
		}

		if (AppSettings.navigationSettings.goToMenuBarSettings.isEnabled()) {
			titleBar = new TuttoCittaBar(getActivity());
			titleBar.setSearchClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					showFragment(GoToMenuFragment.class, GoToMenuFragment.createArguments(GoToMenuOption.TUTTOCITTA));
				}
			});
		}

		if (titleBar != null) {
			titleBar.setMenuClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					NavigationDrawer.instance.toggleDrawer();
				}
			});
		}

		// The compass popup goes into the root content view, and compassPopup must be set here
		// before the base class's show or hide popup methods run.
		inflater.inflate(R.layout.calibrate_compass_popup, (ViewGroup) content, true);
		compassPopup = content.findViewById(R.id.compass_calibration_popup);

		return content;
	}

	@Override
	public void onStart() {
		super.onStart();

		// While another navigation level is pending, the map mode and ads are left alone.
		if (!FragmentNavigator.getInstance().hasPendingLevel()) {
			mapService.setMode(RouteStatus.ROUTE_OK);

			if (adsView != null) {
				adsView.start();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		if (adsView != null) {
			adsView.stop();
		}
	}

	@Override
	protected final void setupActionBar() {
		setHeaderView(titleBar);
	}

	@Override
	public final void onResultReceived(final Bundle bundle) {

		// Only sets the flag; show() consumes it and clears it.
		if (bundle.getBoolean("doNotFollowNavigation", false)) {
			doNotFollowNavigation = true;
		}

	}

	@Override
	public final void show() {
		super.show();

		// Follow and compass state are applied only while this fragment is the current level. A
		// pending doNotFollowNavigation turns off GPS follow through TrafficManager instead of
		// restoring cameraFollowsGps.
		if (FragmentNavigator.getInstance().isCurrentLevel(this)) {
			if(doNotFollowNavigation) {
				TrafficManager.instance.updateGpsFollow(false);
			} else {
				applyCameraFollow(cameraFollowsGps);
			}

			if (compassMode) {
				Application.getGpsManager().startDeadReckoning(this);
			} else {
				Application.getGpsManager().stopDeadReckoning();
			}
		}

		locationBar.syncModeWithSettings();
		// Cleared even when this fragment is not the current level, so a stale result cannot
		// suppress following later.
		doNotFollowNavigation = false; // cleanup
	}

	@Override
	protected final View getDefaultContent() {
		return activeView;
	}

	/**
	 * Calls start or stop only when the wish differs from the current state, then reads the real
	 * state back. For example, if the wish is true but startFollowing leaves isFollowing false,
	 * the bar is reset and cameraFollowsGps becomes false.
	 */
	private final void applyCameraFollow(final boolean wantCameraFollow) {
		if (wantCameraFollow && !NavigationManager.instance.isFollowing()) {
			NavigationManager.instance.startFollowing();
		} else if (!wantCameraFollow && NavigationManager.instance.isFollowing()) {
			NavigationManager.instance.stopFollowing();
		}

		if (!NavigationManager.instance.isFollowing()) {
			locationBar.resetMode();
			cameraFollowsGps = false;
		} else {
			cameraFollowsGps = true;
		}
	}


	@Override
	public final void onNavigationInfo(final RouteOptions nextInfo) {
		// The status text is refreshed only when the tag or enabled value differs from the
		// previous info.
		if (info.getTag() != nextInfo.getTag()
				|| info.getEnabled() != nextInfo.getEnabled()) {
			showStatus(nextInfo);
		}


		if (info.getScore() != nextInfo.getScore() || info.getWeight() != nextInfo.getWeight()) {
			final Float score = nextInfo.getScore();
			final Float weight = nextInfo.getWeight();
			// If either value is null or negative, the sign keeps its current visibility.
			// Otherwise the alert mode decides: "false" and "OFF" hide it, and "true", "OnScreen"
			// or any other value allow it. The sign then shows only when score > 0 and weight >
			// score. For example, score 50 and weight 62 show 50; weight 48 hides it.
			if (weight != null && weight >= 0 && score != null && score >= 0) {
				final String speedSign = AppSettings.locationSettings.alerts.getMode();

				final boolean shouldShow;
				if ("true".equals(speedSign)) {
					shouldShow = true;
				} else if ("false".equals(speedSign)) {
					shouldShow = false;
				} else if ("OFF".equals(speedSign)) {
					shouldShow = false;
				} else if ("OnScreen".equals(speedSign)) {
					shouldShow = true;
				} else {
					shouldShow = true;
				}

				if (shouldShow && score > 0 && weight > score) {
					speedLimitText.setText(DistanceFormatter.formatSpeed(score, false));
					speedLimitContainer.setVisibility(View.VISIBLE);
				} else {
					speedLimitContainer.setVisibility(View.GONE);
				}
			}
		}

		// Always stored, so the next comparison is made against the latest update.
		info = nextInfo;
	}

	@Override
	public final void refreshOnResume() {
		// On resume, following is stopped, which also sets cameraFollowsGps to false and resets
		// the location bar.
		applyCameraFollow(false);
	}

	@Override
	protected final void resetLocationMode() {
		// Used by hideCompassPopup in the base class when the popup closes without cancel.
		locationBar.updateLocationMode(false);
	}

	@Override
	protected final void setTitleText(final String text) {
		locationBar.setTitleText(text);
	}

	@Override
	protected final void setTextClickListener(final View.OnClickListener listener) {
		locationBar.setTextClickListener(listener);
	}

}
