package com.sysator.common.services.cor3.navigation.routing;

/**
 * Outcomes of a route calculation. A route that can't connect its waypoints is unreachable.
 */
public final class RouteResultCode {
    public static final int STARTED = 0;
    public static final int REQUESTED = 1;
    public static final int SUCCESS = 2;
    public static final int FAILURE = 3;
    public static final int FAILED = FAILURE;
    public static final int INVALID_START_POINT = 4;
    public static final int INVALID_END_POINT = 5;
    public static final int ENDPOINTS_TOO_CLOSE = 6;
    public static final int WAYPOINTS_NOT_CONNECTED = 7;
    public static final int UNREACHABLE = WAYPOINTS_NOT_CONNECTED;
}
