package com.preferences;

import com.sysator.mi9.settings.StoredSettings;

/**
 * Whether the Flurry analytics session runs, and the key it runs under.
 */
public final class PreferenceFlags extends StoredSettings {

    public final boolean isFlurryEnabled() {
        return readBoolean(3080);
    }

    public final String getFlurryKey() {
        return read(3081);
    }

    public final boolean load() {
        return true;
    }
}
