/*
 * Singleton that connects the traffic service to the mux, the navigation monitor and the map
 * controller, and gives the app control over it. initialize does the setup: it sends position and
 * timing settings, names the monitors, sets follow mode and layer visibility, starts both
 * observers, sends device info, and enables the service when online traffic is on. Layer commands
 * go through the child tag layerObserver and service commands through this tag. Session state is
 * read back from TrafficConnectionObserver, and fillRouteTraffic attaches per-segment severities
 * to a route.
 */
package com.sysator.common.services.cor3.client;

import android.text.TextUtils;
import android.util.Pair;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.navigation.DefaultMonitor;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.Severity;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.utils.Pair2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrafficManager extends MessageTag {

    /**
     * Built when the class loads, from the service locator and NavigationManager.instance, so
     * those must be usable by then.
     */
    public static final TrafficManager instance = new TrafficManager(Environment2.ServiceLocator.getMux(),
            NavigationManager.instance.getMonitor(), Environment2.ServiceLocator.getMapController());

    private final TrafficEventsObserver eventsObserver;
    private final TrafficConnectionObserver connectionObserver;
    private final MessageTag layerObserver;

    /**
     * Starts from the stored setting and changes only when the layer accepts a visibility change
     * in setVisible.
     */
    private boolean trafficVisible = AppSettings.displaySettings.isTrafficVisible();

    private TrafficManager(Cor3Mux mux, DefaultMonitor navigationMonitor, MapController mapMonitor) {
        super("Traffic", mux);

        // The events observer hangs under the navigation monitor and the layer tag under the map
        // controller, while the connection observer is a child of this manager.
        eventsObserver = new TrafficEventsObserver(navigationMonitor);
        layerObserver = new MessageTag(mapMonitor, "TrafficLayer");
        connectionObserver = new TrafficConnectionObserver(this);
    }

    public final void initialize(DefaultMonitor navigationMonitor, MapController mapMonitor) {
        connectionObserver.getParent().isEnabled("CreateConnectionObserver", connectionObserver.getName());

        Coordinate coordinate = Application.getDataSource();
        // Each setting is added only when it has a value: a known position, or a timeout or
        // distance above zero. The "Set" call is skipped when none apply.
        final Map<String, Object> settings = new HashMap<>();
        if (coordinate != null) {
            settings.put("position", coordinate);
            settings.put("follow_api_gps_position", true);
        }
        final int stateCheckTimeout = AppSettings.displaySettings.getConnectionCheckTimeout();
        if (stateCheckTimeout > 0) {
            settings.put("connection_state_check_timeout", stateCheckTimeout);
        }
        final int updateDistance = AppSettings.displaySettings.getUpdatePositionDistance();
        if (updateDistance > 0) {
            settings.put("update_position_distance", updateDistance);
        }
        if (settings.size() > 0) {
            isEnabled("Set", settings);
        }

        Map<String, Object> monitorSettings = new HashMap<>();
        monitorSettings.put("navigation_monitor_name", navigationMonitor.getPath());
        monitorSettings.put("map_name", mapMonitor.getPath());
        log("Set", monitorSettings);

        // Sets the initial follow mode to the GPS position.
        updateGpsFollow(true);

        setVisible(AppSettings.displaySettings.isTrafficVisible());

        eventsObserver.createRouteObserver();
        connectionObserver.start();

        sendDeviceInfo();

        eventsObserver.start();

        // The service is enabled here only when the online-traffic setting is on; otherwise it
        // waits for an explicit enable().
        if (AppSettings.locationSettings.onlineTraffic.get()) {
            enable();
        }
    }

    public final boolean enable() {
        return isEnabled("Enable");
    }

    public final boolean disable() {
        // Resetting the observer's alert flags first lets a later enable raise alerts again.
        connectionObserver.reset();
        return isEnabled("Disable");
    }

    public final void setVisible(boolean visible) {
        final Map<String, Object> params = new HashMap<>(1);
        params.put("visible", visible);

        // The setting is saved and the field updated only when the layer's isEnabled returns true.
        // Turning the layer on forces a status alert through onTrafficToggled.
        if (layerObserver.isEnabled("Set", params)) {
            AppSettings.displaySettings.setTrafficVisible(visible);

            trafficVisible = visible;

            if (trafficVisible) {
                connectionObserver.onTrafficToggled();
            }
        }
    }

    /**
     * Returns the resulting state; if the layer rejects the change, the old value comes back.
     */
    public final boolean toggleVisible() {
        setVisible(!trafficVisible);

        return trafficVisible;
    }

    public final TrafficConnectionObserver getConnectionObserver() {
        return connectionObserver;
    }

    public final TrafficState getStatus() {
        return connectionObserver.getStatus().getSession();
    }

    public final TrafficEventsObserver getEventsObserver() {
        return eventsObserver;
    }

    private void sendDeviceInfo() {
        Map<String, Object> map = new HashMap<>();

        map.put("device_unique_id", Application.getDeviceIdentifier());
        map.put("model", "ANDROID");
        map.put("oem", "NLIFE");
        map.put("app_name", SessionManager.getInesUid());
        map.put("app_version", "3.5");
        map.put("account_name", "");
        request("Set", map);
    }

    /**
     * GPS follow and map follow are always sent as opposites.
     */
    private void updateFollowMode(boolean follow) {
        Map<String, Object> map = new HashMap<>();
        map.put("follow_gps_position", follow);
        map.put("follow_map_position", !follow);
        log("Set", map);
    }

    public final void setAltColors(boolean altColor) {
        Map<String, Object> params = new HashMap<>(1);
        params.put("alt_colors", altColor);
        layerObserver.log("Set", params);
    }

    /**
     * true selects GPS follow. false selects map follow only when not navigating; during
     * navigation it sends nothing. Neither is sent when traffic is unavailable.
     */
    public final void updateGpsFollow(boolean visible) {
        if (AppSettings.displaySettings.isTrafficAvailable()) {
            if (visible) {
                updateFollowMode(true);

            } else if (!ItineraryController.getInstance().isNavigating()) {
                updateFollowMode(false);
            }
        }
    }

    /**
     * requestAll returns a pair of an overall parser and a list of parsers. In each element, array
     * index 2 holds segment maps, and each segment adds a (severity, towards_id) pair. For
     * example, "High" gives HIGH, "Medium" gives MEDIUM, and anything else gives NONE.
     */
    @SuppressWarnings("unchecked")
    public final void fillRouteTraffic(RoadResult route) {
        if (AppSettings.displaySettings.isTrafficAvailable()) {

            boolean connectivity = AppSettings.locationSettings.onlineTraffic.get();

            if (connectivity) {
                final Pair pair = requestAll("Get", new MessageArray(new MessageString(route.getTag())));
                if (((MessageParser) pair.first).isNoError()) {
                    final List<MessageParser> list = (List<MessageParser>) pair.second;
                    final List<Pair2<Severity, String>> result = new ArrayList<>();
                    if (list != null) {
                        for (MessageParser element : list) {
                            final MessageArray array = element.getArray();
                            final MessageArray segments = array.getArray(2);
                            for (Object object : segments) {
                                if (object instanceof MessageMap) {
                                    final MessageMap segment = (MessageMap) object;
                                    Severity severity = Severity.NONE;
                                    if (TextUtils.equals("High", segment.getString("severity"))) {
                                        severity = Severity.HIGH;
                                    } else if (TextUtils.equals("Medium", segment.getString("severity"))) {
                                        severity = Severity.MEDIUM;
                                    }
                                    result.add(new Pair2<>(severity, segment.getString("towards_id")));
                                }
                            }
                        }
                    }
                    // Once the first response has no error, the route is updated even when the
                    // list was null, which leaves it with an empty result.
                    route.setTrafficEvents(result);
                }
            }
        }
    }

    public final void stopObservers() {
        // Both stopObservers and startObservers act only when traffic is available and online
        // traffic is on. Starting sends the device info again before the observers restart.
        if (AppSettings.displaySettings.isTrafficAvailable() && AppSettings.locationSettings.onlineTraffic.get()) {
            connectionObserver.stop();
            eventsObserver.stop();
        }
    }

    public final void startObservers() {
        if (AppSettings.displaySettings.isTrafficAvailable() && AppSettings.locationSettings.onlineTraffic.get()) {
            sendDeviceInfo();
            instance.connectionObserver.start();
            instance.eventsObserver.start();
        }
    }

}
