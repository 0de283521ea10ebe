package com.sysator.common.services;

/**
 * Receives connectivity transitions from NetworkStateMonitor as ConnectionType constants.
 */
public interface NetworkStateListener {

	/** 
	 * Gets called when network transition occur, 
	 * @param newState, value is one of the {@link ConnectionType} constants.
	 */
	void onConnectionChanged(int newState);
}
