package com.sysator.common.services.cor3.navigation;

/**
 * The failed steps of a route calculation: an unreachable destination is an invalid route.
 */
final class NavigationStep {
    static final int ROUTE_UNREACHABLE = RouteError.INVALID_ROUTE;
    static final int ROUTE_FAILED = 2;
}
