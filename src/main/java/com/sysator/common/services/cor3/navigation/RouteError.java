package com.sysator.common.services.cor3.navigation;

/**
 * Why a route calculation ended without a route, as NavigationUi.setStep reports it.
 */
public final class RouteError {
    public static final int INVALID_ROUTE = 1;
}
