package com.sysator.common.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sysator.mi9.Application;

import java.util.HashSet;
import java.util.Set;

/**
 * Provides access to current connectivity state. It also broadcasts state changes to the registered listeners.
 * This class registers itself for {@link ConnectivityManager#CONNECTIVITY_ACTION} as soon as any listener is added and
 * unregisters as soon as all listeners were removed. 
 */
public final class NetworkStateMonitor {

	/**
	 * Created eagerly on class load, so Application.getInstance() must already be available then.
	 */
	public static final NetworkStateMonitor instance = new NetworkStateMonitor();
	
	final Set<NetworkStateListener> listeners = new HashSet<NetworkStateListener>();

	private final ConnectivityManager connectivityManager;
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// The state is read once per broadcast, so every listener sees the same value.
			final int newState = instance.getConnectionType();
			// Listeners are called over a copy of the set, so a listener may add or remove itself
			// from its callback.
			synchronized (listeners) {
				for (NetworkStateListener listener : listeners.toArray(new NetworkStateListener[0]))
					listener.onConnectionChanged(newState);
			}
		}
	};
	
	private NetworkStateMonitor() {
		Application app = Application.getInstance();
		connectivityManager = (ConnectivityManager) app.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Registers the listener to be notified about the network-state events
	 * 
	 * @param listener
	 *            the listener to be registered
	 */
	public final void addListener(NetworkStateListener listener) {
		synchronized (listeners) {
			// Checked before adding so the receiver is registered exactly once, when the set goes
			// from empty to non-empty; adding a listener already present to a non-empty set only
			// re-notifies it.
			boolean shouldRegisterReceiver = listeners.isEmpty();
			listeners.add(listener);
			// register for connectivity monitor for very first subscriber
			if (shouldRegisterReceiver)
				Application.getInstance().registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			else
				// otherwise just notify new listener about the current state
				listener.onConnectionChanged(getConnectionType());
		}
	}

	/**
	 * Unregisters the pre-registered network-state change-listener
	 * @param listener
	 *            previously pre-registered  listener
	 */
	public final void removeListener(NetworkStateListener listener) {
		synchronized (listeners) {
			// remove receiver for connectivity changes for last removed
			// listener.
			if (listeners.remove(listener) && listeners.isEmpty())
				Application.getInstance().unregisterReceiver(receiver);
		}
	}

	/** returns current connection type */
	public final int getConnectionType() {
		// A null active network means no connectivity and maps to NONE.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null)
			return ConnectionType.NONE;
		final int networkType = info.getType();
		if (networkType == ConnectivityManager.TYPE_WIFI)
			return ConnectionType.WIFI;
		else if (networkType == ConnectivityManager.TYPE_MOBILE)
			return ConnectionType.MOBILE;
		// Network types other than wifi and mobile are reported as NONE, so isConnected returns
		// false for them.
		return ConnectionType.NONE;
	}

	/** returns <code>true</code> if current connection type is not {@link ConnectionType#NONE} */
	public final boolean isConnected() {
		return getConnectionType() != ConnectionType.NONE;
	}
}
