package com.sysator.common.services.cor3.navigation;

import com.sysator.common.services.cor3.navigation.route.ItineraryItem;

/**
 * Looks up an itinerary item by its id.
 */
public interface ItineraryProvider {


    public abstract ItineraryItem getItinerary( final String itineraryId);
}
