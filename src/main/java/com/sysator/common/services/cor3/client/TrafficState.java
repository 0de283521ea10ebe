/*
 * Session states of the traffic service, each tied to the key string that
 * TrafficConnectionObserver matches in incoming messages.
 */
package com.sysator.common.services.cor3.client;

public enum TrafficState {
    Disabled("kTrafficManagerDisable"),
    EnableAndConnecting("kTrafficManagerEnableAndConnecting"),
    EnableAndAllConnectionsAreConnected("kTrafficManagerEnableAndAllConnectionsAreConnected"),
    EnableAndNotAllConnectionsAreConnected("kTrafficManagerEnableAndNotAllConnectionsAreConnected"),
    EnableAndConnectionsAreNotNeeded("kTrafficManagerEnableAndConnectionsAreNotNeeded"),
    EnableAndNoneConnectionsAreConnected("kTrafficManagerEnableAndNoneConnectionsAreConnected");

    /**
     * Compared with equals against the parsed session key; a key that matches none leaves the
     * previous state in place.
     */
    public final String key;

    TrafficState(String key) {
        this.key = key;
    }
}
