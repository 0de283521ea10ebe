/*
 * Immutable waypoint tagged under an itinerary, holding a coordinate and an optional search id.
 * Itinerary.setWaypoints sets the id only for search results and sends it as "search_id" when it
 * is not null.
 */
package com.sysator.common.services.cor3.navigation.routing;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.model.Coordinate;

public final class Waypoint extends MessageTag {
    private final Coordinate location;
    private final String searchId;

    public Waypoint(MessageTag parent, String namespace, Coordinate location, String searchId) {
        super(parent, namespace);
        this.location = location;
        this.searchId = searchId;
    }

    public Coordinate getLocation() {
        return location;
    }
    
    public String getSearchId() {
        return searchId;
    }
}
