/*
 * Holds one static instance of each settings holder and drives their reload. activate and
 * deactivate both call Persistency.reopenDatabases with the two keys and the version under the
 * Persistency.byteBuffer lock, and differ only in the final flag they pass. When that call
 * succeeds, checkSettings reloads every holder, and the inherited saveAndNotify applies the map
 * preferences and calls the listeners. The same lock guards every load and setter, so no setter
 * can run in the middle of a reload.
 */
package com.sysator.mi9.settings;

import com.preferences.PreferenceFlags;
import com.sysator.account.AccountSettings;
import com.sysator.b.BatchSettings;
import com.sysator.c.BrandingConfig;
import com.sysator.common.connectors.SearchSettings;
import com.sysator.common.services.SessionState;
import com.sysator.common.services.favourites3.FavouriteSettings;
import com.sysator.history.RecentHolder;
import com.sysator.mi9.DisplaySettings;
import com.sysator.pushnotifications.PushNotificationSettings;
import com.sysator.tapjoyadvertiser.TapjoyAdvertiserSettings;
import com.sysator.utils.moca.Persistency;

public final class AppSettings extends SettingsManager {

public static final String primaryKey() {
return "f4323df6df27960104c19ec1cbd07a86c72d1d99874fb1c9e49382c7de8782e0";
}

public static final String secondaryKey() {
return "e3821224e717d592591b749d6e17990a9a47d359d9b2fa615766168d0e56d477";
}

public static final String version() {
return "1";
}

/**
 * The holders are created once at class initialization and shared by all callers; checkSettings
 * refreshes them in place rather than replacing them.
 */
public static final BatchSettings viewSettings = new BatchSettings();

public static final PreferenceFlags flagSettings = new PreferenceFlags();

public static final LocationSettings locationSettings = new LocationSettings();

public static final BrandingConfig navigationSettings = new BrandingConfig();

public static final AccountSettings accountSettings = new AccountSettings();

public static final DisplaySettings displaySettings = new DisplaySettings();

public static final SearchSettings connectorSettings = new SearchSettings();

public static final TapjoyAdvertiserSettings syncSettings = new TapjoyAdvertiserSettings();

public static final SessionState serviceSettings = new SessionState();

public static final ProfileSettings profileSettings = new ProfileSettings();

public static final FavouriteSettings deviceSettings = new FavouriteSettings();

public static final PushNotificationSettings mapSettings = new PushNotificationSettings();

public static final RecentHolder historySettings = new RecentHolder();

/**
 * Version of the expansion file the stored licence was saved with.
 */
public static final StringValue expansionVersion = new StringValue(3203);

/**
* Loads all settings holders; the history holder is loaded without counting as a failure.
*/
public static boolean checkSettings() {
String.format("Loading object %s\n", "com.sysator.mi9.settings");
// Each load is attempted even after an earlier one fails, so one bad holder does not stop the
// others; the result is true only when all twelve counted loads succeed.
int failures = 0;

if (!AppSettings.viewSettings.load()) failures ++;
if (!AppSettings.flagSettings.load()) failures ++;
if (!AppSettings.locationSettings.load()) failures ++;
if (!AppSettings.navigationSettings.load()) failures ++;
if (!AppSettings.accountSettings.load()) failures ++;
if (!AppSettings.displaySettings.load()) failures ++;
if (!AppSettings.connectorSettings.load()) failures ++;
if (!AppSettings.syncSettings.load()) failures ++;
if (!AppSettings.serviceSettings.load()) failures ++;
if (!AppSettings.profileSettings.load()) failures ++;
if (!AppSettings.deviceSettings.load()) failures ++;
if (!AppSettings.mapSettings.load()) failures ++;
AppSettings.historySettings.recents.loadOid();

return (failures == 0);
}

public static void activate() {

// The whole reopen, reload and notify sequence runs under the shared buffer lock; the nested
// synchronized blocks inside each load take the same monitor, which Java lets the holding thread
// reenter.
synchronized (Persistency.byteBuffer) {
// If reopening fails, nothing is reloaded and no listener is called, so every holder keeps its
// previous values.
if (Persistency.reopenDatabases(primaryKey(), secondaryKey(), version(), true)) {
checkSettings();
saveAndNotify();
}
}
}

public static void deactivate() {
synchronized (Persistency.byteBuffer) {
if (Persistency.reopenDatabases(primaryKey(), secondaryKey(), version(), false)) {
checkSettings();
saveAndNotify();
}
}
}

}
