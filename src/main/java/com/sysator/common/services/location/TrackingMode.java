/*
 * Tracking modes, each flagging whether platform network and GPS location updates are requested
 * while it is active.
 */
package com.sysator.common.services.location;

public enum TrackingMode {
    NONE(false, false),
    NAVIGATION(false, true),
    FREEROAD(true, true);

    public final boolean usesNetwork;
    public final boolean usesGps;

    TrackingMode(boolean usesNetwork, boolean usesGps) {
        this.usesNetwork = usesNetwork;
        this.usesGps = usesGps;
    }
}
