package com.sysator.mi9;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the car-dock mode changes of the map activity's device. The app has no car-mode
 * screens, so a change leaves the map as it is.
 */
final class ModeChangeReceiver extends BroadcastReceiver {
	private final Cor3MapActivity activity;

	ModeChangeReceiver(final Cor3MapActivity activity, final byte mode) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
	}
}
