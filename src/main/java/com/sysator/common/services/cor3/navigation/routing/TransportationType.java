/*
 * Transport type whose label RouteProfile sends as "transportation"; CAR is the only constant.
 */
package com.sysator.common.services.cor3.navigation.routing;

public enum TransportationType {
	CAR("Car");
	public final String label;
	private TransportationType(String label) {
		this.label = label;
	}
}
