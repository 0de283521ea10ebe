package com.sysator.mi9.settings;

/**
 * The user's settings for maps, routes, guidance, alerts and the device, kept in the settings
 * object of the persistent store.
 */
public final class LocationSettings extends StoredSettings {
    public final AlertSettings alerts = new AlertSettings();
    public final AutoSleepSettings autoSleep = new AutoSleepSettings();
    public final PowerSavingSettings powerSaving = new PowerSavingSettings();
    public final MapPreferences mapPrefs = new MapPreferences();
    public final PositionSettings lastPosition = new PositionSettings();
    public final DestinationSettings savedDestination = new DestinationSettings();
    public final SearchPreferences searchSettings = new SearchPreferences();
    public final ServiceUrls urls = new ServiceUrls();
    public final GeneralPreferences voice = new GeneralPreferences();
    public final VoicePreferences voiceSettings = new VoicePreferences();
    /** The route options of the last route planned. */
    public final Preferences level = new Preferences();
    /** Traffic information from the traffic service. */
    public final BooleanValue onlineTraffic = new BooleanValue(3040);
    /** Whether location may be used, for instance to place new favourites. */
    public final BooleanValue enabledFlag = new BooleanValue(3041);
    /** Whether the safety warnings are still to be shown before navigating. */
    public final BooleanValue safetyWarnings = new BooleanValue(3042);
    /** How many alternative routes are calculated besides the main one. */
    public final IntValue alternatives = new IntValue(3043);
    /** Seconds before the map follows the position again after the user moved it. */
    public final IntValue followTimeout = new IntValue(3044);
    /** Which route information the route info toggle shows. */
    public final IntValue infoToggleIndex = new IntValue(3045);
    /** When the GPS was last put to sleep, epoch seconds. */
    public final IntValue lastGpsOffTime = new IntValue(3046);
    /** How many recent searches are offered. */
    public final IntValue option = new IntValue(3047);
    /** Distance to the destination, in metres, under which parking is offered. */
    public final IntValue parking = new IntValue(3048);
    /** Request codes handed out to screens that start activities for a result. */
    public final IntValue requestCodes = new IntValue(3049);
    /** Seconds a signpost stays on screen. */
    public final IntValue signpostSettings = new IntValue(3050);

    public final String getLicenseKey() {
        return read(3051);
    }

    /** The products, as a comma list of ids, whose trial warning was shown. */
    public final String getWarnedProductIds() {
        return read(3052);
    }

    /** The name of the favourites list that new favourites go to. */
    public final String primaryKey() {
        return read(3053);
    }

    public final boolean setPrimaryKey(final String name) {
        return write(3053, name);
    }

    public final boolean load() {
        return level.load();
    }
}
