/*
 * Parses a crossing search result from the same leading slots as roads and points of interest,
 * adding the country in slot 8 and a crossing code in slot 9.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.model.Coordinate;

import java.util.ArrayList;

public final class CrossingResult extends SearchResult {
    private final String crossingCode;

    public CrossingResult(MessageArray ja) {
        super(ja.getString(0), ResultType.CROSSING);
        this.label = ja.getString(1);
        this.distance = ja.getLong(2);
        final MessageArray points = ja.getArray(3);
        this.location = new Coordinate(points.getFloat(1), points.getFloat(2));

        this.score = ja.getFloat(4);
        this.subtitle = ja.getString(5);
        this.tags = new ArrayList<String>();
        for (final Object obj : ja.getArray(6)) {
            if (obj instanceof String) {
                this.tags.add((String) obj);
            }
        }
        this.region = ja.getString(7);
        this.country = ja.getString(8);
        this.crossingCode = ja.getString(9);
    }

    /**
     * Copies every base field through the SearchResult copy constructor, then the crossing code;
     * the tags list is shared with the source, not duplicated.
     */
    public CrossingResult(CrossingResult result) {
        super(result);
        this.crossingCode = result.crossingCode;
    }
}
