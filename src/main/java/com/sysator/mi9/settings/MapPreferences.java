/*
 * Reads and writes the perspective, 3D buildings and auto-zoom flags (3011 to 3013) and the colour
 * scheme name (3014); a flag reads as true only for the text "true", in any case.
 */
package com.sysator.mi9.settings;

/**
 * How the map is shown: perspective, 3D buildings, auto zoom and the colour scheme.
 */
public final class MapPreferences extends StoredSettings {
    public final boolean isPerspective3d() {
        return readBoolean(3011);
    }

    public final boolean setPerspective3d(final boolean value) {
        return write(3011, value);
    }

    public final boolean isBuildings3d() {
        return readBoolean(3012);
    }

    public final boolean setBuildings3d(final boolean value) {
        return write(3012, value);
    }

    public final boolean isAutoZoom() {
        return readBoolean(3013);
    }

    public final boolean setAutoZoom(final boolean value) {
        return write(3013, value);
    }

    /**
     * Returns the stored text unparsed, or an empty string when the read fails.
     */
    public final String getMapColor() {
        return read(3014);
    }

    public final boolean setMapColor(final String value) {
        return write(3014, value);
    }
}
