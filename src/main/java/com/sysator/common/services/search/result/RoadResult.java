/*
 * Parses a road search result from an eleven-slot message array, with a highway flag in slot 9 and
 * the note in slot 10. Traffic events can be attached later as severity and text pairs, and
 * getSeverity reduces them to the worst level. Roads use the street icon and are not enabled.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.Pair2;

import java.util.ArrayList;
import java.util.List;

public final class RoadResult extends SearchResult {
    private final boolean isHighway;

    private List<Pair2<Severity, String>> trafficEvents;

    public RoadResult(final MessageArray ja) {
        super(ja.getString(0), ResultType.ROAD);
        this.label = ja.getString(1);
        this.distance = ja.getLong(2);

        //Coordinate
        final MessageArray coordinate = ja.getArray(3);
        this.location = new Coordinate(coordinate.getFloat(1), coordinate.getFloat(2));

        this.score = ja.getFloat(4);
        this.subtitle = ja.getString(5);

        //Tags
        this.tags = new ArrayList<String>();
        for (final Object obj : ja.getArray(6)) {
            if (obj instanceof String) {
                this.tags.add((String) obj);
            }
        }

        this.region = ja.getString(7);
        this.country = ja.getString(8);
        this.isHighway = ja.getBoolean(9);
        this.note = ja.getString(10);
    }

    /**
     * The list is stored as given, so later changes by the caller show through getSeverity.
     */
    public final void setTrafficEvents(final List<Pair2<Severity, String>> trafficEvents) {
        this.trafficEvents = trafficEvents;
    }

    public final List<Pair2<Severity, String>> getTrafficEvents() {
        return trafficEvents;
    }

    /**
     * Keeps the highest severity by ordinal, starting from NONE: events MEDIUM, HIGH, NONE give
     * HIGH, and a null or empty list gives NONE.
     */
    public final Severity getSeverity() {
        Severity severity = Severity.NONE;
        if (trafficEvents != null) {
            for (final Pair2<Severity, String> trafficEvent : trafficEvents) {
                severity = trafficEvent.first.ordinal() > severity.ordinal() ? trafficEvent.first : severity;
            }
        }
        return severity;
    }

    @Override
    public final int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.street_icon);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
