/*
 * Pairs a TrafficState session with a list of strings for each TmcState; the no-argument
 * constructor leaves both fields null, so both getters then return null.
 */
package com.sysator.common.services.cor3.client.tmc;

import com.sysator.common.services.cor3.client.TrafficState;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public final class TmcStatus {

    private TrafficState session;
    private Map<TmcState, List<String>> statuses;

    public TmcStatus() { }

    public TmcStatus(final TrafficState trafficState) {
        session = trafficState;

        statuses = new EnumMap<>(TmcState.class);
        for (TmcState status : TmcState.values()) {
            statuses.put(status, new ArrayList<String>());
        }
    }

    public TmcStatus(final TrafficState source, final Map<TmcState, List<String>> other) {
        this(source);
        // Entries from other replace the prefilled empty lists, while states absent from other
        // keep their empty list.
        statuses.putAll(other);
    }

    public final TrafficState getSession() {
        return session;
    }

    public final Map<TmcState, List<String>> getStatuses() {
        return statuses;
    }
}
