/*
 * Runs a server sync through SessionManager inside a ResultTask, whose compute result is passed to
 * onResult. A false result queues a sync-failed warning in the notification center; a successful
 * sync shows nothing.
 */
package com.sysator.ui.settings;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

final class SyncTask extends ResultTask {
	private final AccountSettingsFragment owner;

	SyncTask(final AccountSettingsFragment settingsFragment) {
		owner = settingsFragment;
	}

	@Override
	protected final Object compute() {
		return SessionManager.syncWithServer();
	}

	@Override
	protected final void onResult(final Object result) {

		// The result is unboxed as a Boolean, so compute must return a non-null Boolean.
		if (!(Boolean)result) {

			Application.getNotificationCenter().enqueue(NotificationData.createWarning(R.string.accounts_settings_sync_failed_title, R.string.accounts_settings_sync_failed_msg));
		}
	}
}
