/*
 * Wraps a geocoder Address as a map point whose type is always ADDRESS, copying its coordinate,
 * its thoroughfare and all its address lines. getTitle returns the thoroughfare, and getDetails
 * returns null.
 */
package com.sysator.utils.geo.address;

import android.location.Address;

import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.ItemDetails;
import com.sysator.common.services.model.MapPoi;

import java.io.Serializable;

public final class GeoAddress extends MapPoi implements Serializable {

	protected String thoroughfare = null;
	protected String addressLine = null;

	public GeoAddress(Address address) {
		super((String) null);

		// Passes longitude before latitude to Coordinate, narrowing both doubles to float.
		location = new Coordinate(Double.valueOf(address.getLongitude()).floatValue(), Double.valueOf(address.getLatitude()).floatValue());
		thoroughfare = address.getThoroughfare();

		addressLine = address.getAddressLine(0);

		for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
			addressLine += ", " + address.getAddressLine(i);
		}
	}

	@Override
	public final int getType() {
		return AddressType.ADDRESS; // android: all results are considered as ADDRESS
	}

	@Override
	public final ItemDetails getDetails() {
		return null;
	}

	public final String getThoroughfare() {
		return thoroughfare;
	}

	public final String getAddressLine() {
		return addressLine;
	}

	@Override
	public final String getTitle() {
		return thoroughfare;
	}

}
