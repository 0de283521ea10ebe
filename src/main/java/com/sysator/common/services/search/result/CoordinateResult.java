/*
 * Builds a coordinate search result from a positional message array, taking its label from the
 * formatted location instead of from the array, and marks it with the compass icon.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.string.DistanceFormatter;

import java.util.ArrayList;

public final class CoordinateResult extends SearchResult {
    public CoordinateResult(MessageArray ja) {
        super(ja.getString(0), ResultType.COORDINATE);
        this.distance = ja.getLong(2);
        final MessageArray points = ja.getArray(3);
        // Entries 1 and 2 of the nested point array give the coordinate; entry 0 is not read here.
        this.location = new Coordinate(points.getFloat(1), points.getFloat(2));
        this.label = DistanceFormatter.formatCoordinates(location);

        this.score = ja.getFloat(4);
        this.subtitle = ja.getString(5);
        this.tags = new ArrayList<String>();
        // Only String entries become tags; other element types are skipped, so the list may be
        // empty but is never null.
        for (final Object obj : ja.getArray(6)) {
            if (obj instanceof String) {
                this.tags.add((String) obj);
            }
        }
        this.region = ja.getString(7);
        this.note = ja.getString(8);
    }

    @Override
    public final int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.compass_icon);
    }
}
