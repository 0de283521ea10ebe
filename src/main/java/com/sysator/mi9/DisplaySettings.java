package com.sysator.mi9;

import com.sysator.mi9.settings.StoredSettings;

/**
 * Settings of the traffic display: whether traffic is offered and enabled, whether its layer is
 * shown, and how the traffic service is polled.
 */
public final class DisplaySettings extends StoredSettings {

    public final boolean isTrafficAvailable() {
        return readBoolean(3060);
    }

    public final boolean isTrafficEnabled() {
        return readBoolean(3061);
    }

    public final boolean isTrafficVisible() {
        return readBoolean(3062);
    }

    public final boolean setTrafficVisible(final boolean visible) {
        return write(3062, visible);
    }

    /**
     * Seconds between checks of the traffic connection.
     */
    public final int getConnectionCheckTimeout() {
        return readInt(3063);
    }

    /**
     * Metres the position must move before the traffic service is told.
     */
    public final int getUpdatePositionDistance() {
        return readInt(3064);
    }

    /**
     * Metres of route ahead that the traffic bar covers.
     */
    public final int getTrafficRange() {
        return readInt(3065);
    }

    /**
     * Whether usage is reported to the analytics services.
     */
    public final boolean isTrackingEnabled() {
        return readBoolean(3115);
    }

    /**
     * The site the hit-tag library reports under.
     */
    public final String getTrackingSiteId() {
        return read(3116);
    }

    /**
     * Whether favourites are edited in the "Me" style (their own list names and icons).
     */
    public final boolean isMeStyleEnabled() {
        return readBoolean(3117);
    }

    public final boolean load() {
        return true;
    }
}
