package com.dradaza;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitor {
    private boolean connected = false;
	public final ConnectivityManager connectivityManager;

	public NetworkMonitor(Context context) {
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Wi-Fi is checked before mobile; connected is only ever set to true and never reset.
	 */
	public final Reachability checkReachability() {
		// getNetworkInfo may return null for a missing interface type, which would throw here.
		if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState().equals(NetworkInfo.State.CONNECTED)) {
			this.connected = true;
			return Reachability.ReachableViaWiFi;
		} else if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState().equals(NetworkInfo.State.CONNECTED)) {
			this.connected = true;
			return Reachability.ReachableViaWWAN;
		} else {
			return Reachability.NotReachable;
		}
	}
}
