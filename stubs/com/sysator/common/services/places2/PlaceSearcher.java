package com.sysator.common.services.places2;

import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.standin.Places;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the client of the partner places service (TuttoCitta), whose host and protocol are
 * not in the project: it answers from the place file, the POIs whose names hold the query (of the
 * category, by its map data number) within 20 km of the point, nearest first. Its usage reports go
 * nowhere.
 */
public final class PlaceSearcher {

    private static final PlaceSearcher INSTANCE = new PlaceSearcher();

    public static PlaceSearcher getInstance() {
        return INSTANCE;
    }

    public List<TuttoCittaPlace> searchPlaces(Coordinate around, PlaceCategory category, String query) {
        List<TuttoCittaPlace> found = new ArrayList<TuttoCittaPlace>();
        for (Places.Place place : Places.load().search("P", query,
                category != null ? Collections.singletonList("T" + category.radius) : Collections.<String>emptyList(),
                around != null ? new double[] {around.getLon(), around.getLat()} : null, 20000, 40)) {
            TuttoCittaPlace result = new TuttoCittaPlace(place.name);
            result.setLocation(new Coordinate((float) place.lon, (float) place.lat));
            found.add(result);
        }
        return found;
    }

    public void trackStart() {
    }

    public void trackListing(PlaceCategory category, String query, Coordinate around, int resultCount) {
    }

    public void trackPlaceDetails(MapPoi place) {
    }

    public void trackNavigation(MapPoi origin) {
    }
}
