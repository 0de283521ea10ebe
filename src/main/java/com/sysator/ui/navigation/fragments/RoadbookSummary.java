/*
 * Immutable, serializable snapshot of a route's numbers, label and crossing flags. The constructor
 * is private, so instances come only from empty(), which zeroes everything, or from fromRouteInfo,
 * which copies values from an Itinerary and marks fromRoute true.
 */
package com.sysator.ui.navigation.fragments;

import com.sysator.common.services.cor3.navigation.routing.Itinerary;

import java.io.Serializable;

/**
 * Serializable summary of a route, built from an
 * {@link com.sysator.common.services.cor3.navigation.routing.Itinerary}.
 */
public final class RoadbookSummary implements Serializable {

    final float distance;
    final float duration;
    final float ascent;
    final String label;

    /**
     * Package-private, so code in this package reads them directly.
     */
    final boolean hasTolls, hasFerries, hasHighways;
    /**
     * True only for summaries built by fromRouteInfo, which tells them apart from empty().
     */
    final boolean fromRoute;

    private RoadbookSummary(float distance, float duration, float ascent, String label,
                            boolean tolls, boolean ferries, boolean highways, boolean fromRoute) {
        this.distance = distance;
        this.duration = duration;
        this.ascent = ascent;
        this.label = label;
        this.hasTolls = tolls;
        this.hasFerries = ferries;
        this.hasHighways = highways;
        this.fromRoute = fromRoute;
    }

    /**
     * Creates an empty summary.
     * @return the empty object (numbers 0f, no label, all flags false)
     */
    public static RoadbookSummary empty() {
        return new RoadbookSummary(0f, 0f, 0f, null,
            false, false, false, false);
    }

    public static RoadbookSummary fromRouteInfo(Itinerary route) {
        // Field mapping: duration takes getTmcDelayTime, ascent takes getTotalTime, and motorway
        // crossings fill hasHighways.
        return new RoadbookSummary(route.getTotalDistance(),
            route.getTmcDelayTime(),
            route.getTotalTime(),
            route.getName2(),
            route.isCrossesTolls(),
            route.isCrossesFerries(),
            route.isCrossesMotorways(),
            true);
    }
}
