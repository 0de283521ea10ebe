/*
 * Pairs a search centre with a radius. getLatitude and getLongitude read through the stored
 * Coordinate, so they throw NullPointerException when built with a null centre.
 */
package com.sysator.common.results;

import com.sysator.common.services.model.Coordinate;

/**
 * Short-hand class for location search area (centre point and radius)
 */
public final class LocationRef {

	private final Coordinate location;
	public final int radius;
	
	public LocationRef(Coordinate location, int radius) {
		this.location = location;
		this.radius = radius;
	}
	
	public final Coordinate getLocation() {
		return location;
	}
	
	public final float getLatitude() {
		return location.getLat();
	} 
	
	public final float getLongitude() {
		return location.getLon();
	}
	
}
