/*
 * Reuses the no-space-available screen but reports it under the missing-installation tracking
 * screen and hides the action bar.
 */
package com.sysator.ui.account;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.ui.me.NoSpaceAvailableFragment;

public class NoSpaceInstallFragment extends NoSpaceAvailableFragment {

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.MISSING_INSTALLATION_NO_SPACE_AVAILABLE;
	}

	@Override
	public final void setupActionBar() {
		hideActionBar();
	}
}
