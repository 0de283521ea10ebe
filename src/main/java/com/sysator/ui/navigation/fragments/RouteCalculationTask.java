/*
 * Task that starts a route calculation for the controller, first clearing any non-READY itinerary
 * synchronously inside the same task. It needs an origin and no calculation already running;
 * otherwise it reports route-not-calculated. The flag both sets awaitingCalculation, so that
 * finish starts navigation, and goes into the engine's RouteRequest.
 */
package com.sysator.ui.navigation.fragments;

import com.sysator.common.base.SimpleTask;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.cor3.navigation.RouteRequest;

final class RouteCalculationTask extends SimpleTask {

    final ItineraryController outer;
    final boolean recalculate;

    RouteCalculationTask(ItineraryController controller, boolean updateMapCamera) {
        super();
        this.outer = controller;
        recalculate = updateMapCamera;
    }

    @Override
    protected final void doWork() {
        boolean recalculationStarted = false;

        if (outer.state != ItineraryState.READY) {
            outer.clearItineraryNow();
        }

        if (outer.origin != null) {
            outer.awaitingCalculation = recalculate;
            outer.resetAlternatives();

            if (!outer.isCalculating()) {
                recalculationStarted = true;
                // The destination may be null, as quick routes leave it. The request takes the
                // destination first, then the origin.
                outer.calculationTask = NavigationManager.instance.calculateRoute(new RouteRequest(outer.destination, outer.origin, recalculate));

                outer.state = ItineraryState.CALCULATING_ROUTE;
                outer.progress.reset();

                outer.notifyListeners();
            }
        }

        // This covers both a missing origin and a calculation still in progress.
        if (!recalculationStarted) {
            outer.showRouteNotCalculated();
        }
    }
}
