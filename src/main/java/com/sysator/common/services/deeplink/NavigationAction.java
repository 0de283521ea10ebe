package com.sysator.common.services.deeplink;

/**
 * Navigation actions that an incoming intent can request.
 */
public enum NavigationAction {
	/**
	 * The action stored on a `MapItem` when a deep link asks for navigation to start or stop.
	 */
	START_NAVIGATION, START_NAVIGATION_AUTO, STOP_NAVIGATION, NAVIGATE_TO
}
