/*
 * Starts a new SyncTask for the owning account screen on each click of the sync row, passing no
 * task arguments.
 */
package com.sysator.ui.settings;

import android.view.View;

final class SyncClickListener implements View.OnClickListener {
	private final AccountSettingsFragment owner;

	SyncClickListener(final AccountSettingsFragment settingsFragment) {
		owner = settingsFragment;
	}

	@Override
	public final void onClick(final View view) {
		new SyncTask(owner).execute(new Void[0]);
	}
}
