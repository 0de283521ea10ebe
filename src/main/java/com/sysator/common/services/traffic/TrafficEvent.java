package com.sysator.common.services.traffic;

/**
 * A traffic event ahead on the route: how far away it starts, how long a stretch it covers, and
 * how severe it is.
 */
public final class TrafficEvent {
    private final float distanceToEvent;
    private final float distanceAffected;
    private final EventSeverity severity;

    public TrafficEvent(final float distanceToEvent, final float distanceAffected, final EventSeverity severity) {
        this.distanceToEvent = distanceToEvent;
        this.distanceAffected = distanceAffected;
        this.severity = severity;
    }

    /**
     * The same event seen from a position that has moved by the shift.
     */
    public TrafficEvent(final TrafficEvent event, final float shift) {
        this(event.distanceToEvent + shift, event.distanceAffected, event.severity);
    }

    public float getDistanceToEvent() {
        return distanceToEvent;
    }

    public float getDistanceAffected() {
        return distanceAffected;
    }

    public EventSeverity getSeverity() {
        return severity;
    }
}
