/*
 * Defines the single timing metric, DURATION, along with its reported name.
 */
package com.sysator.common.services.analytics;

public enum TrackingTiming {

	DURATION("DURATION")
	;

	private TrackingTiming(String name) {
		this.name = name;
	}

	public final String name;
}
