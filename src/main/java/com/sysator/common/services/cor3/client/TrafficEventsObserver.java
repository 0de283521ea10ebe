/*
 * Keeps the list of traffic events ahead on the route, built from a stream of messages. A "reload"
 * message announces how many events follow. Each event message is appended to pendingEvents with
 * its distance made cumulative, and once the announced count is reached the pending list replaces
 * events. "remove" drops the first event, and distance_to_next_event values shift every event
 * relative to the first. Each change reaches listeners through a post to the main looper, which
 * passes the events list itself.
 */
package com.sysator.common.services.cor3.client;

import android.os.Handler;
import android.os.Looper;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.cor3.navigation.DefaultMonitor;
import com.sysator.common.services.traffic.EventSeverity;
import com.sysator.common.services.traffic.TrafficEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class TrafficEventsObserver extends MessageTag implements ResponseCallback {

    private boolean started = false;

    public TrafficEventsObserver(DefaultMonitor parent) {
        super(parent, "traffic_events_observer");
    }

    /**
     * Queries the parent only while logEnabled is false, so once the flag is true it stays true.
     */
    public final void createRouteObserver() {
        if (!logEnabled) {
            logEnabled = getParent().isEnabled("CreateRouteTrafficObserver", getName());
        }
    }

    public final void start() {
        if (!started) {
            // Start passes an extra 50e3f argument to logTo. Both start and stop do nothing when
            // already in the requested state.
            logTo(this, "Start", 50e3f);
            started = true;
        }
    }

    public final void stop() {
        if (started) {
            log("Stop");
            started = false;
        }
    }

    final Set<TrafficListener> listeners = new HashSet<>();

    public final void addListener(TrafficListener listener) {
        listeners.add(listener);
        // The current events are delivered straight away on the caller's thread.
        listener.onEventsChanged(events);
    }

    public final void removeListener(TrafficListener listener) {
        listeners.remove(listener);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private void notifyListeners() {
        mainHandler.post(new Runnable() {
            @Override
            public final void run() {
                // The runnable reads events when it runs, so listeners get the list current at
                // that moment.
                for (TrafficListener listener : listeners) {
                    listener.onEventsChanged(events);
                }
            }
        });
    }

    List<TrafficEvent> events = new ArrayList<>();
    /**
     * Events collected since the last reload and not yet published.
     */
    private List<TrafficEvent> pendingEvents = new ArrayList<>();
    /**
     * Number of event messages still awaited before pendingEvents is published.
     */
    private int expectedCount = 0;

    @Override
    public final void onResponse(final MessageParser response) {
        if (!response.isStatusOk() && response.getMap() != null) {
            final MessageMap map = response.getMap();

            final String operation = map.getString("operation");
            if ("reload".equals(operation)) {
                // A count of 0 clears both lists and notifies at once. A positive count only
                // resets the pending list and waits. A missing count changes nothing.
                Integer eventCount = map.getIntOr("event_count", null);
                if (eventCount != null) {
                    if (eventCount == 0) {
                        pendingEvents.clear();
                        events.clear();
                        expectedCount = 0;

                        notifyListeners();
                    } else {
                        expectedCount = eventCount;
                        pendingEvents.clear();
                    }
                }
            } else if ("remove".equals(operation)) {
                if (!events.isEmpty()) {
                    events.remove(0);

                    notifyListeners();
                }
            }

            final String severity = map.getString("severity");
            // An event needs severity, distance_to and extent; a message lacking any of them adds
            // nothing and is not counted.
            if (severity != null) {
                Float distanceToEvent = map.getFloatOr("distance_to", null);
                if (distanceToEvent != null) {
                    Float distanceAffected = map.getFloatOr("extent", null);
                    if (distanceAffected != null) {
                        // Any severity other than "High" or "Medium" is stored as null.
                        EventSeverity trafficSeverity = null;
                        if ("High".equals(severity)) {
                            trafficSeverity = EventSeverity.HIGH;
                        } else if ("Medium".equals(severity)) {
                            trafficSeverity = EventSeverity.MEDIUM;
                        }
                        if (pendingEvents.isEmpty()) {
                            pendingEvents.add(new TrafficEvent(distanceToEvent, distanceAffected, trafficSeverity));
                        } else {
                            // distances of later events are relative to the end of the previous one
                            final TrafficEvent last = pendingEvents.get(pendingEvents.size() - 1);
                            // Example: the previous pending event at 100 with extent 50, followed
                            // by distance_to 200, is stored at 200 + 100 + 50 = 350.
                            pendingEvents.add(new TrafficEvent(distanceToEvent + last.getDistanceToEvent() + last.getDistanceAffected(),
                                    distanceAffected, trafficSeverity));
                        }

                        expectedCount--;
                        // Only reaching exactly zero publishes. Event messages beyond the
                        // announced count push it below zero and stay pending.
                        if (expectedCount == 0) {
                            events = pendingEvents;
                            // A fresh pending list is started so that later additions never touch
                            // the list just published.
                            pendingEvents = new ArrayList<>();

                            notifyListeners();

                        }
                    }
                }
            }

            Float distanceToNextEvent = map.getFloatOr("distance_to_next_event", null);
            if (distanceToNextEvent != null) {
                Float nextEventExtent = map.getFloatOr("next_event_extent", null);
                if (nextEventExtent != null) {
                    // Both values must be present, and a shift is applied on every message that
                    // carries them, including event and reload messages.
                    shiftEvents(distanceToNextEvent, nextEventExtent);
                }
            }
        }
    }

    /**
     * With a nonzero distance the shift aligns the first event's start: first at 300, next
     * distance 250 gives -50. With a zero distance it aligns the first event's end: first at 300
     * with extent 50 and next extent 20 gives 20 - 350 = -330. Each event is rebuilt through
     * TrafficEvent(event, shift).
     */
    private void shiftEvents(float distanceToNextEvent, float nextEventExtent) {
        if (!events.isEmpty()) {
            final TrafficEvent firstEvent = events.get(0);
            float shift;
            if (distanceToNextEvent != 0) {
                shift = distanceToNextEvent - firstEvent.getDistanceToEvent();

            } else {
                shift = nextEventExtent - (firstEvent.getDistanceToEvent() + firstEvent.getDistanceAffected());
            }

            // A new list is built instead of editing in place, so a list already handed to
            // listeners keeps its values.
            List<TrafficEvent> newEvents = new ArrayList<>(events.size());
            for (TrafficEvent event : events) {
                newEvents.add(new TrafficEvent(event, shift));
            }
            events = newEvents;

            notifyListeners();
        }
    }
}
