/*
 * Observer contract for the controller: state snapshots with progress and alternative summaries,
 * and calculation errors given as string resources and a tracking screen.
 */
package com.sysator.ui.navigation.fragments;

import com.sysator.common.services.analytics.TrackingScreen;

import java.util.List;

public interface ItineraryListener {

    void onStateChanged(ItineraryState state, ProgressInfo info, List<RoadbookSummary> routes);

    void onCalculationError(int titleRes, int textRes, TrackingScreen type);
}
