package com.sysator.common.services.cor3.navigation;

import com.sysator.common.services.cor3.navigation.routing.ItineraryLayer;

/**
 * Looks up an itinerary item by its id.
 */
public interface ItineraryProvider {


    public abstract ItineraryLayer getItinerary( final String itineraryId);
}
