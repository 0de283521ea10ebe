package com.sysator.common.results;

import com.sysator.common.services.model.Coordinate;

import java.io.Serializable;

public final class LocationInfo implements Serializable {

	public Coordinate location = null;
	public String id = null;
	public String label = null;
	
	/**
	 * Each constructor sets only location or only id. The other fields stay null.
	 */
	public LocationInfo(Coordinate location) {
		this.location = location;
	}
	
	public LocationInfo(String id) { 
		this.id = id;
	}

}
