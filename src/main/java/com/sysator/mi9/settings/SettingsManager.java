/*
 * Keeps a static listener list and the map controller. It applies the map preferences held in
 * AppSettings.locationSettings to that controller, then tells each listener that settings changed.
 */
package com.sysator.mi9.settings;

import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.model.MapFeature;
import com.sysator.common.services.cor3.model.ThemeMode;
import com.sysator.mi9.locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

public class SettingsManager {
    protected static List<SettingsListener> listeners = new ArrayList<>();

    private static final MapController store = ServiceLocator.getMapController();

    public static boolean addListener(SettingsListener listener) {
        // Duplicates are detected with equals and not added again; the method returns true whether
        // or not the listener was new.
        for (SettingsListener settingsListener : listeners)
            if (settingsListener.equals(listener))
                return true;

        listeners.add(listener);
        return true;
    }

    public static void removeListener(SettingsListener listener) {
        listeners.remove(listener);
    }

    public static void saveAndNotify() {
        store.setFeatureEnabled(MapFeature.perspective3d, AppSettings.locationSettings.mapPrefs.isPerspective3d());
        store.setFeatureEnabled(MapFeature.buildings3d, AppSettings.locationSettings.mapPrefs.isBuildings3d());
        store.setFeatureEnabled(MapFeature.autozoom, AppSettings.locationSettings.mapPrefs.isAutoZoom());
        store.setTheme(ThemeMode.fromString(AppSettings.locationSettings.mapPrefs.getMapColor()));

        // Listeners run in registration order on the calling thread. Adding or removing a listener
        // from inside onSettingsChanged changes the ArrayList during iteration, which throws
        // ConcurrentModificationException.
        for (SettingsListener listener : listeners)
            listener.onSettingsChanged();
    }
}
