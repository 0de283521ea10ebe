/*
 * Returns the distance in metres between two coordinates; Location.distanceBetween writes its
 * result into the first element of the array.
 */
package com.sysator.utils.geo;

import android.location.Location;

import com.sysator.common.services.model.Coordinate;

public final class DistanceUtils {

	public static float distanceBetween(Coordinate gpsItem1, Coordinate gpsItem2) {
		float[] distances = new float[1];
		Location.distanceBetween(gpsItem1.getLat(), gpsItem1.getLon(), gpsItem2.getLat(), gpsItem2.getLon(), distances);
		return distances[0];
	}

}
