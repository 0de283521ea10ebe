/*
 * Bridges asynchronous route responses to a blocking caller and to the itinerary screen. An
 * OK-status response stores the result and opens a condition variable that awaitResult waits on.
 * When progress display is on, that response also loads and shows a successful route, or shows the
 * progress view. Other responses carry progress values that are mapped to progress stages. reset
 * must be called before reusing a waiter so an earlier result is not returned.
 */
package com.sysator.common.services.cor3.navigation;

import android.os.ConditionVariable;

import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.cor3.navigation.routing.Itinerary;
import com.sysator.ui.navigation.fragments.ItineraryController;

public final class RouteResultWaiter implements ResponseCallback {
    private final ConditionVariable ready = new ConditionVariable();
    private final boolean showProgress;
    private final Itinerary route;
    final NavigationUi ui = ItineraryController.getInstance();
    /**
     * progressSent makes showRoute fire at most once per calculation for a non-main route.
     * hasEstimate switches route progress from the calculate stage to the alternatives stage.
     * reset clears both.
     */
    private boolean progressSent = false;
    private boolean hasEstimate = false;
    private MessageParser result = null;

    public RouteResultWaiter( final Itinerary route2,  final boolean showProgress2) {
        showProgress = showProgress2;
        route = route2;
    }

    @Override
    public final void onResponse( final MessageParser response) {
        if (response.isStatusOk()) {
            // The result is stored before open, so the thread woken in awaitResult reads it.
            result = response;
            ready.open();
            if (showProgress) {
                if (response.isNoError()) {
                    // A reroute has no task to read its result, so the new summary is loaded here.
                    route.handleRouteResult(response);
                    ui.showRouteWithOptions(showProgress, route);
                }
                else {
                    ui.setProgressVisible(showProgress);
                }
            }
            return;
        }
        final MessageMap map = response.getMap();
        if (map != null) {
            // Seeing the estimate key once marks the calculation as past the first stage for all
            // later progress updates until reset.
            final String estimate = map.getString("master_estimated_time");
            if (estimate != null) {
                // the value is parsed but not used
                Float.valueOf(estimate);
                ui.setLoading(showProgress);
                hasEstimate = true;
            }
            // Route finding progress is shown only for the main route or when progress display is
            // on; getIntOr gets the finder key and the patcher value as its second argument.
            if (route.isMain() || showProgress) {
                final Integer route_calc_progress = map.getIntOr("itinerary_route_finder_progress", map.getInt("itinerary_route_patcher_progress"));
                if (route_calc_progress != null) {
                    if (hasEstimate) {
                        ui.updateProgress(RouteProgress.ALTERNATIVES, route_calc_progress, showProgress);
                    }
                    else {
                        ui.updateProgress(RouteProgress.CALCULATE_ROUTE, route_calc_progress, showProgress);
                    }
                }
            }
            // Instruction progress is reported as a stage for the main route; for any other route,
            // its first arrival just shows the route.
            final Integer route_instr_progress = map.getIntOr("itinerary_route_instructions_progress", map.getInt("itinerary_recalculation_progress"));
            if (route_instr_progress != null) {
                if (route.isMain()) {
                    ui.updateProgress(RouteProgress.GENERATE_INSTRUCTIONS, route_instr_progress, showProgress);
                }
                else if (!progressSent) {
                    ui.showRoute(route);
                    progressSent = true;
                }
            }
        }
    }

    /**
     * Blocks with no timeout until an OK-status response opens the gate.
     */
    public final MessageParser awaitResult() {
        ready.block();
        return result;
    }

    public final void reset() {
        ready.close();
        result = null;
        progressSent = false;
        hasEstimate = false;
    }

    /**
     * Only marks the screen cancelable; it does not touch the progress views or the gate.
     */
    public final void hideProgress() {
        ui.setCancelable(true);
    }
}
