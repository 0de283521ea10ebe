/*
 * SimpleTask that runs the controller's clearItineraryNow when executed; clearItinerary starts it
 * after marking the state CLEARING.
 */
package com.sysator.ui.navigation.fragments;

import com.sysator.common.base.SimpleTask;

final class ClearItineraryTask extends SimpleTask {

    final ItineraryController outer;

    ClearItineraryTask(ItineraryController controller) {
        this.outer = controller;
    }

    @Override
    protected final void doWork() {
        outer.clearItineraryNow();
    }
}
