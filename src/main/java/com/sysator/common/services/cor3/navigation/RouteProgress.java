package com.sysator.common.services.cor3.navigation;

/**
 * The stages of a route calculation that NavigationUi.updateProgress reports.
 */
public final class RouteProgress {
    public static final int CALCULATE_ROUTE = 1;
    public static final int GENERATE_INSTRUCTIONS = 2;
    public static final int ALTERNATIVES = 3;
}
