package com.sysator.mi9.settings;

/**
 * Power saving while navigating: screen dimming, GPS sleep, and the distance before a manoeuvre that wakes them.
 */
public final class PowerSavingSettings extends StoredSettings {
    public final boolean isScreenDimEnabled() {
        return readBoolean(3006);
    }

    public final int getDimDelaySeconds() {
        return readInt(3007);
    }

    public final boolean isGpsSleepEnabled() {
        return readBoolean(3008);
    }

    public final int getGpsSleepSeconds() {
        return readInt(3009);
    }

    public final int getWakeDistance() {
        return readInt(3010);
    }
}
