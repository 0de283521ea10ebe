package com.sysator.common.results;

import com.sysator.common.services.model.Coordinate;

import java.io.Serializable;

public final class LocationInfo implements Serializable {

	public Coordinate coordinate = null;
	public String address = null;
	public String name = null;
	public String city = null;
	
	/**
	 * Each constructor sets only the coordinate or only the street address. The other fields stay
	 * null.
	 */
	public LocationInfo(Coordinate coordinate) {
		this.coordinate = coordinate;
	}
	
	public LocationInfo(String address) { 
		this.address = address;
	}

}
