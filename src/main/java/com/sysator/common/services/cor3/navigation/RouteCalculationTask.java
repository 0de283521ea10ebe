/*
 * Calculates a route and its alternatives from a RouteRequest, driving the itinerary screen as it
 * goes. It builds profile options from the avoid settings, sets the main itinerary's waypoints,
 * starts the calculation with a RouteResultWaiter and blocks until the result arrives. If the main
 * route loaded, it requests each alternative from it, shows the main route, then waits for the
 * alternatives in order. Cancellation is checked between steps, and each check that finds the task
 * cancelled calls cancel on the screen.
 */
package com.sysator.common.services.cor3.navigation;

import com.sysator.common.base.SimpleTask;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.navigation.routing.Itinerary;
import com.sysator.common.services.cor3.navigation.routing.ProfileOptions;
import com.sysator.common.services.cor3.navigation.routing.RouteMode;
import com.sysator.common.services.cor3.navigation.routing.RouteProfile;
import com.sysator.common.services.cor3.navigation.routing.RouteResultCode;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.navigation.NavigationOptions;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief a background task that calculates a route and its alternatives
 */
public final class RouteCalculationTask extends SimpleTask {
    private final RouteRequest request;
    private boolean routeReady = false;

    public RouteCalculationTask( final RouteRequest request) {
        this.request = request;
    }

    @Override
    protected final void doWork() {
        final NavigationUi ui = ItineraryController.getInstance();
        // Routing is created only when not already navigating, so it is not created again during
        // active navigation.
        if (!NavigationManager.instance.isNavigating()) {
            NavigationManager.instance.createRouting();
        }
        final NavigationOptions options = ItineraryController.getInstance().getAvoidOptions();
        final RouteProfile settings = NavigationManager.instance.getNavigationState().getProfile();
        final ProfileOptions optionsObject = new ProfileOptions();
        if (options.avoidUnpaved) {
            optionsObject.useToll = !options.avoidFerries;
            optionsObject.useFerry = !options.avoidTolls;
            optionsObject.useMotorways = !options.avoidHighways;
            optionsObject.useTraffic = true;
        } else {
            optionsObject.useToll = true;
            optionsObject.useFerry = true;
            optionsObject.useMotorways = true;
            optionsObject.useTraffic = false;
        }
        optionsObject.mode = (options.avoidUnpaved) ? RouteMode.FASTEST : RouteMode.PEDESTRIAN;
        settings.setOptions(optionsObject);
        // Alternatives are requested only when avoidUnpaved is set and the request does not avoid
        // highways. With a setting of 2 this gives itineraries 1 and 2 as alternatives; in every
        // other case the count is 0.
        final int alternativesCount = ((options.avoidUnpaved && !request.avoidHighways)) ? AppSettings.locationSettings.alternatives.get() : 0;
        if (isCancelled()) {
            ui.cancel();
            return;
        }
        final Itinerary currentRoute = NavigationManager.instance.getMainItinerary();
        currentRoute.setWaypoints(request.waypoints);
        if (isCancelled()) {
            ui.cancel();
            return;
        }
        // A fresh waiter without progress display; reset closes its gate so awaitResult blocks
        // until this calculation answers.
        final RouteResultWaiter resultWaiter = new RouteResultWaiter(currentRoute, false);
        resultWaiter.reset();
        final int startedCode = RouteResultCode.STARTED;
        // The renderer drops to 2 fps while the route is calculated and returns to 20 only after a
        // result arrives, since awaitResult has no timeout.
        Application.getRenderer().setTargetFps(2);
        // With no start point the monitor is passed as the source; with one, null is passed and
        // the first waypoint serves as the start.
        final DefaultMonitor sourceRoute = (request.hasStart) ? null : NavigationManager.instance.getMonitor();
        currentRoute.calculate(sourceRoute, settings, alternativesCount, resultWaiter);
        final int requestedCode = RouteResultCode.REQUESTED;
        // Block until result is received
        final MessageParser result = resultWaiter.awaitResult();
        Application.getRenderer().setTargetFps(20);
        // routeReady comes from the itinerary's loaded state, not from this code; the code only
        // picks the failure step, UNREACHABLE giving ROUTE_UNREACHABLE and any other outcome
        // ROUTE_FAILED.
        final int calculation_result = currentRoute.handleRouteResult(result);
        routeReady = currentRoute.isLoaded();
        if (isCancelled()) {
            ui.cancel();
            return;
        }
        if (!routeReady) {
            ui.setStep((calculation_result == RouteResultCode.UNREACHABLE) ? NavigationStep.ROUTE_UNREACHABLE : NavigationStep.ROUTE_FAILED);
            return;
        }
        // Both flags of the main route are shown before the alternatives are requested.
        currentRoute.setFlagsVisible(true, true);
        if (isCancelled()) {
            ui.cancel();
            return;
        }
        final List<RouteResultWaiter> alternativeWaiters = new ArrayList<>();
        if (alternativesCount > 0) {
            // Alternative i+1 is derived from the main route and gets its own waiter at list index
            // i, so the second loop pairs waiter i with itinerary i+1.
            for (int i = 0; i < alternativesCount; i++) {
                if (isCancelled()) {
                    ui.cancel();
                    continue;
                }
                final Itinerary route = NavigationManager.instance.getItinerary(i + 1);
                final RouteResultWaiter waiter  = new RouteResultWaiter(route, false);
                alternativeWaiters.add(waiter);
                waiter.reset();
                if (isCancelled()) {
                    ui.cancel();
                    continue;
                }
                route.initFromAlternative(currentRoute, i + 1, waiter);
            }
        }
        if (isCancelled()) {
            ui.cancel();
            return;
        }
        // The main route is displayed before waiting for alternatives, so it is on screen while
        // they finish.
        ui.showRouteWithOptions(false, currentRoute);
        if (alternativesCount > 0) {
            for (int i = 0; i < alternativesCount; i++) {
                final RouteResultWaiter alternativeResultWaiter =
                        alternativeWaiters.get(i);
                // Waiters are awaited in order, so a slow first alternative delays handling of
                // later ones even when those are done.
                final MessageParser routeResultMessage = alternativeResultWaiter.awaitResult();
                if (isCancelled()) {
                    ui.cancel();
                    continue;
                }
                final Itinerary route = NavigationManager.instance.getItinerary(i + 1);
                // A calculated alternative shares the main route's ends, so its flags are hidden,
                // and it is reported to the screen; a failed one stays unavailable. The other
                // alternatives are still processed.
                if (route.handleCalculateResult(routeResultMessage) != RouteResultCode.FAILED) {
                    route.setFlagsVisible(false, false);
                    ui.showUnavailable(route);
                }
            }
        }
        if (isCancelled()) {
            ui.cancel();
            return;
        }
        // Reached only when no cancellation was seen after the last alternative.
        ui.finish();
        return;
    }
}
