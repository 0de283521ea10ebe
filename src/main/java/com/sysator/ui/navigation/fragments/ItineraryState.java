/*
 * Controller lifecycle states with two flags. settled is true for CALCULATION_DONE, NAVIGATION and
 * CLEARING. busy is true for the three calculating states and REROUTING, and READY has neither.
 */
package com.sysator.ui.navigation.fragments;

public enum ItineraryState {
    READY(false, false),
    CALCULATING_ROUTE(false, true),
    CALCULATING_ALTERNATIVES(false, true),
    GENERATING_INSTRUCTIONS(false, true),
    CALCULATION_DONE(true, false),
    NAVIGATION(true, false),
    REROUTING(false, true),
    CLEARING(true, false);

    public final boolean settled;
    public final boolean busy;

    ItineraryState(boolean settled, boolean busy) {
        this.settled = settled;
        this.busy = busy;
    }
}
