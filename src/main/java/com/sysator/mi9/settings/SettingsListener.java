/*
 * Callback that saveAndNotify runs on each registered listener after the map settings are applied.
 */
package com.sysator.mi9.settings;

public interface SettingsListener {
    void onSettingsChanged();
}
