/*
 * Stores the last position as two floats, 3015 and 3016; a coordinate that was never written, or
 * is not a number, reads as 0.
 */
package com.sysator.mi9.settings;

/**
 * The last known position.
 */
public final class PositionSettings extends StoredSettings {
    public final float getLatitude() {
        return readFloat(3015);
    }

    public final boolean setLatitude(final float value) {
        return write(3015, value);
    }

    public final float getLongitude() {
        return readFloat(3016);
    }

    public final boolean setLongitude(final float value) {
        return write(3016, value);
    }
}
