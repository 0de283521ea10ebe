/*
 * Handles a click on the logout row by calling AccountSettingsFragment.signOut with its owner,
 * which clears the session and closes that screen.
 */
package com.sysator.ui.settings;

import android.view.View;

final class LogoutClickListener implements View.OnClickListener {
	private final AccountSettingsFragment owner;

	LogoutClickListener(final AccountSettingsFragment settingsFragment) {
		owner = settingsFragment;
	}

	@Override
	public final void onClick(final View view) {
		AccountSettingsFragment.signOut(owner);
	}
}
