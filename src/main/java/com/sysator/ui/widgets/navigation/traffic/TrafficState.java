package com.sysator.ui.widgets.navigation.traffic;

/**
 * What the traffic icon shows: no service, the worst event ahead, or a connection in progress.
 */
public enum TrafficState {
	DISABLED, HEAVY, MEDIUM, NONE, CONNECTING
}
