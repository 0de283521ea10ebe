/*
 * Manages the roadbook of one Itinerary. create asks the parent for "CreateRoadbook" and keeps the
 * monitor. start sends "Start" through a RoadbookEntryProvider, which also holds the registered
 * listeners. The static parseEntry builds a RoadbookEntry from a message map.
 */
package com.sysator.common.services.cor3.navigation.routing;

import android.text.TextUtils;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.navigation.DefaultMonitor;
import com.sysator.soundplayer.SoundManager;
import com.sysator.ui.navigation.dialogs.roadbook.RoadbookEntryProvider;
import com.sysator.ui.navigation.dialogs.roadbook.RoadbookListener;

import java.util.HashMap;
import java.util.Map;

public final class Roadbook extends MessageTag {
    private final RoadbookEntryProvider dialogHandler;
    private DefaultMonitor monitor;
    private boolean created = false;
    private boolean started = false;

    /**
     * Returns null for a null map. For the numeric keys, a missing value keeps the entry's default
     * of 0. soundText is derived from currentInstruction through SoundManager, not from the map.
     * destination is left null, so isDestinationWithPoint is false for a freshly parsed entry.
     * Being static synchronized, parses lock on the Roadbook class and run one at a time.
     */
    public static final synchronized RoadbookEntry parseEntry(MessageMap map, String currentInstruction) {
        if (map == null) {
            return null;
        }
        RoadbookEntry entry = new RoadbookEntry();
        entry.routeInstructionId = map.getString("route_instruction_id");
        entry.nextDistance = map.getFloatOr("next_distance", entry.nextDistance);
        entry.nextTime = map.getFloatOr("next_time", entry.nextTime);
        entry.turnNumber = map.getIntOr("turn_number", entry.turnNumber);
        entry.exitNumber = map.getString("exit_number");
        entry.destinationStreetName = map.getString("destination_street_name");
        entry.routeInstruction = map.getString("route_instruction");
        entry.toll = map.getBooleanOr("toll", entry.toll);
        entry.motorway = map.getBooleanOr("motorway", entry.motorway);
        entry.ferry = map.getBooleanOr("ferry", entry.motorway);
        entry.nextTrafficDelay = map.getFloatOr("next_traffic_delay", entry.nextTrafficDelay);
        entry.nextTrafficAffectedDistance = map.getFloatOr("next_traffic_affected_distance", entry.nextTrafficAffectedDistance);
        entry.nextTrafficSeverity = map.getString("next_traffic_severity");
        entry.towards = map.getString("towards");
        entry.soundText = SoundManager.translateRoadBookEntry(currentInstruction);

        return entry;
    }

    public Roadbook(Itinerary parent) {
        super(parent, "roadbook");
        // The provider gets this roadbook; it is the callback target of start and the holder of
        // listeners.
        this.dialogHandler = new RoadbookEntryProvider(this);
    }

    public synchronized boolean create(DefaultMonitor monitor) {
        // The monitor is replaced on every call, even after creation; only the first approved
        // "CreateRoadbook" sets created.
        this.monitor = monitor;
        if (!created) {
            created = getParent().isEnabled("CreateRoadbook", getName());
        }
        return created;
    }

    public synchronized void start(String currentInstruction) {
        // Does nothing before create succeeds. An already started roadbook is sent "Stop" first,
        // so a restart sends Stop then Start.
        if (created) {
            if (started) {
                log("Stop");
            }

            Map<String, Object> parameters = new HashMap<String, Object>();
            // The itinerary must have at least one waypoint here, because getLastWaypoint returns
            // null for an empty list and getName is called on the result.
            parameters.put("destination", ((Itinerary)getParent()).getLastWaypoint().getName());

            parameters.put("monitor", monitor);
            // A null or empty instruction is left out rather than sent as an id.
            if (!TextUtils.isEmpty(currentInstruction)) {
                parameters.put("instruction_id", new MessageString(currentInstruction));
            }
            logTo(dialogHandler, "Start", parameters);
            // started is never set back to false in this class, so every later start sends "Stop"
            // first.
            started = true;
        }
    }

    public void addListener(RoadbookListener listener) {
        dialogHandler.registerListener(listener);
    }

    public void removeListener(RoadbookListener listener) {
        dialogHandler.unregisterListener(listener);
    }
}
