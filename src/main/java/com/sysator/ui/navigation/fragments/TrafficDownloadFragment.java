/*
 * Shows a progress popup with a skip button while live traffic data connects, listening to the
 * traffic connection observer between onCreate and onDestroy. It closes itself when the session
 * reports all connections connected or connections not needed, or when the user skips. Each
 * dismissal sends a result to the caller, which MyRouteFragment handles by starting navigation
 * services.
 */
package com.sysator.ui.navigation.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.client.TrafficListener;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.client.TrafficState;
import com.sysator.common.services.cor3.client.tmc.TmcStatus;
import com.sysator.common.services.traffic.TrafficEvent;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.PopupFragment;

import java.util.List;

public class TrafficDownloadFragment extends PopupFragment implements TrafficListener {

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.TRAFFIC_DOWNLOAD_INFO;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TrafficManager.instance.getConnectionObserver().addListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		TrafficManager.instance.getConnectionObserver().removeListener(this);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		// These fields are set before the superclass builds the popup view from them.
		title = getString(R.string.navigation_traffic_retrieve_info_progress_msg);
		message = getString(R.string.navigation_traffic_retrieve_info_skip_msg);
		leftButtonText = getString(R.string.skip_btn);
		colorScheme = MenuEntry.GO_TO;
		showProgress = true;
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public final void onDismissed() {
		super.onDismissed();

		// Stops status callbacks at dismissal, before onDestroy removes the listener a second
		// time.
		TrafficManager.instance.getConnectionObserver().removeListener(this);
		dismissWithResult();
	}

	@Override
	protected final void onButtonClicked(final int button) {
		eventTracker.logEvent("Skip");
		dismiss();
	}

	@Override
	public final void onStatusChanged(final TmcStatus status) {
		// Status changes are ignored unless the popup is resumed.
		if (isResumed()) {
			if (status.getSession() == TrafficState.EnableAndAllConnectionsAreConnected || status.getSession() == TrafficState.EnableAndConnectionsAreNotNeeded) {
				dismiss();
			}
		}
	}

	@Override
	public final void onEventsChanged(final List<TrafficEvent> segments) {
	}
}
