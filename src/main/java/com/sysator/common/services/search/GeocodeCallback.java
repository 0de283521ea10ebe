/*
 * Receives one geocoding outcome: a coordinate, platform geocoder addresses (null on failure), the
 * ambiguous query, or none.
 */
package com.sysator.common.services.search;

import com.sysator.common.services.model.Coordinate;
import com.sysator.utils.geo.address.GeoAddress;

import java.util.List;

public interface GeocodeCallback {

    void onFound(Coordinate coordinate);

    void onResults(List<GeoAddress> results);

    void onAmbiguous(String query);

    void onNotFound();

}
