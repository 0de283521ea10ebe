/*
 * Describes a route request as an ordered waypoint list, with the optional start first and the
 * destination last.
 */
package com.sysator.common.services.cor3.navigation;

import com.sysator.common.services.model.MapPoi;

import java.util.ArrayList;
import java.util.List;

public final class RouteRequest {
    public final List<MapPoi> waypoints = new ArrayList();
    public final boolean hasStart;
    public final boolean avoidHighways;

    /**
     * With a null start, waypoints holds only the destination and hasStart is false; the
     * destination is added even when it is null.
     */
    public RouteRequest( final MapPoi from,  final MapPoi to,  final boolean avoidHighways2) {
        hasStart = from != null;
        if (from != null) {
            waypoints.add(from);
        }
        waypoints.add(to);
        avoidHighways = avoidHighways2;
    }
}
