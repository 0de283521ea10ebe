/*
 * Reads one flag, attribute 3024; there is no setter here.
 */
package com.sysator.mi9.settings;

/**
 * Search preferences.
 */
public final class SearchPreferences extends StoredSettings {
    public final boolean isUseSystemLocale() {
        return readBoolean(3024);
    }
}
