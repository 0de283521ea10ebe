package com.sysator.common.services.places2;

import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the client of the partner places service (TuttoCitta). Its host and protocol are
 * not in the project, so it finds no places (ResultsLoader then searches the map data) and its
 * usage reports go nowhere.
 */
public final class PlaceSearcher {

    private static final PlaceSearcher INSTANCE = new PlaceSearcher();

    public static PlaceSearcher getInstance() {
        return INSTANCE;
    }

    public List<TuttoCittaPlace> searchPlaces(Coordinate around, PlaceCategory category, String query) {
        return Collections.emptyList();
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
