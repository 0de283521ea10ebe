/*
 * Mutable routing preferences defaulting to all road types and traffic allowed, fastest car route;
 * RouteProfile turns them into settings.
 */
package com.sysator.common.services.cor3.navigation.routing;

public final class ProfileOptions {
    public boolean useMotorways = true;
    public boolean useTraffic = true;
    public boolean useFerry = true;
    public boolean useToll = true;
    public RouteMode mode = RouteMode.FASTEST;
    public TransportationType transportation = TransportationType.CAR;
}
