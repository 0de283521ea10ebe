/*
 * Reads and writes the speed-limit mode (3000), the safety-camera alert mode (3001) and the
 * traffic alert flag (3002), with the traffic bar flag (3003) read-only; each setter returns the
 * store's result.
 */
package com.sysator.mi9.settings;

/**
 * Alert settings: the speed-limit and safety-camera alert modes ("OFF", "OnScreen", "OnScreenAndSound") and the traffic alerts.
 */
public final class AlertSettings extends StoredSettings {
    public final String getMode() {
        return read(3000);
    }

    public final boolean setMode(final String value) {
        return write(3000, value);
    }

    public final String getSafetyCameraAlert() {
        return read(3001);
    }

    public final boolean setSafetyCameraAlert(final String value) {
        return write(3001, value);
    }

    public final boolean isTrafficAlertEnabled() {
        return readBoolean(3002);
    }

    public final boolean setTrafficAlertEnabled(final boolean value) {
        return write(3002, value);
    }

    public final boolean isTrafficBarEnabled() {
        return readBoolean(3003);
    }
}
