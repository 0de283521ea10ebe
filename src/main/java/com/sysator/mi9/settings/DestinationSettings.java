/*
 * Keeps the last destination in attributes 3017 to 3022, with coordinates as floats and mode and
 * timestamp as ints, beside a read-only resume timeout at 3023; each setter returns the store's
 * result.
 */
package com.sysator.mi9.settings;

/**
 * The destination of the last navigation, kept so that it can be resumed within the resume timeout.
 */
public final class DestinationSettings extends StoredSettings {
    /**
     * An unset or non-numeric value reads as 0, so a destination that was never saved comes back
     * as latitude 0, longitude 0.
     */
    public final float getLatitude() {
        return readFloat(3017);
    }

    public final boolean setLatitude(final float value) {
        return write(3017, value);
    }

    public final float getLongitude() {
        return readFloat(3018);
    }

    public final boolean setLongitude(final float value) {
        return write(3018, value);
    }

    public final String getAddress() {
        return read(3019);
    }

    public final boolean setAddress(final String value) {
        return write(3019, value);
    }

    public final String getSubtitle() {
        return read(3020);
    }

    public final boolean setSubtitle(final String value) {
        return write(3020, value);
    }

    public final int getMode() {
        return readInt(3021);
    }

    public final boolean setMode(final int value) {
        return write(3021, value);
    }

    public final int getTimestamp() {
        return readInt(3022);
    }

    public final boolean setTimestamp(final int value) {
        return write(3022, value);
    }

    /**
     * There is no setter here; a value that is not a whole number reads as 0.
     */
    public final int getResumeTimeout() {
        return readInt(3023);
    }
}
