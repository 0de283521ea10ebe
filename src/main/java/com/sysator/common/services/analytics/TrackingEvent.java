/*
 * Names the tracking events, each carrying the text it is reported under, where underscores become
 * spaces.
 */
package com.sysator.common.services.analytics;

public enum TrackingEvent {

	ARRIVAL("ARRIVAL"),
	FILTER("FILTER"),
	NO_RESULTS("NO RESULTS"),
	TRIAL_INSTALLED("TRIAL INSTALLED"),
	FAILED("FAILED"),
	STARTED("STARTED"),
	UNKNOWN("UNKNOWN"),
	TRIAL_INSTALLING("TRIAL INSTALLING"),
	TOGGLE("TOGGLE"),
	PAUSED("PAUSED"),
	ENDED("ENDED"),
	FINISHED("FINISHED"),
	TRIAL_REQUESTED("TRIAL REQUESTED"),
	TRIAL_GRANTED("TRIAL GRANTED"),
	FIRST_FIX("FIRST FIX"),
	TRIAL_EXPIRED("TRIAL EXPIRED"),
	CLICK("CLICK"),
	SELECT("SELECT"),
	SELECT_CATEGORY("SELECT CATEGORY"),
	;

	private TrackingEvent(String value) {
		this.value = value;
	}

	/**
	 * Text sent for the event. NO_RESULTS, for instance, gives "NO RESULTS", unlike name().
	 */
	public final String value;
}
