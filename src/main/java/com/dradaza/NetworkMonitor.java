/*
 * Checks whether a Wi-Fi or mobile connection is currently connected, using the system
 * ConnectivityManager. The answer is a Reachability value, and Wi-Fi is preferred when both are
 * up. checkReachability also sets the connected flag when it finds a connection.
 */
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

	public final Reachability checkReachability() {
		// getNetworkInfo may return null for a missing interface type, which is treated as not connected.
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is tested first, so the result is ReachableViaWiFi whenever both interfaces are
		// connected.
		if (wifiInfo != null && wifiInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
			this.connected = true;
			return Reachability.ReachableViaWiFi;
		} else if (mobileInfo != null && mobileInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
			this.connected = true;
			return Reachability.ReachableViaWWAN;
		} else {
			return Reachability.NotReachable;
		}
	}
}
