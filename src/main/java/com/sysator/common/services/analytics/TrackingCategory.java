/*
 * Lists the analytics categories, each carrying a report string that equals its constant name.
 */
package com.sysator.common.services.analytics;

public enum TrackingCategory {

	SEARCH("SEARCH"),
	UNKNOWN("UNKNOWN"),
	UI("UI"),
	LOCATION("LOCATION"),
	DOWNLOAD("DOWNLOAD"),
	NAVIGATION("NAVIGATION"),
	STORE("STORE"),
	ROUTING("ROUTING"),
	;

	private TrackingCategory(String value) {
		this.value = value;
	}

	public final String value;
}
