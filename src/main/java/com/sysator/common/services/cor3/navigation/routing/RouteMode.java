/*
 * Routing mode whose label is what RouteProfile sends as "mode".
 */
package com.sysator.common.services.cor3.navigation.routing;

public enum RouteMode {
	FASTEST("Fastest"), PEDESTRIAN("Pedestrian");
	public final String label;
	private RouteMode(String label) {
		this.label = label;
	}
}
