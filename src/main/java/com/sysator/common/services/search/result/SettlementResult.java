/*
 * Parses an area or settlement search result from an eight-slot message array; its kind is passed
 * in and any other kind is rejected. Settlements use the city icon and are not enabled.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

import java.util.ArrayList;

public final class SettlementResult extends SearchResult {
    public SettlementResult(MessageArray ja, ResultType type) {
        super(ja.getString(0), type);
        // The check runs after the base constructor, so a bad kind still throws
        // IllegalArgumentException before any other slot is read.
        if (type != ResultType.AREA && type != ResultType.SETTLEMENT) {
            throw new IllegalArgumentException();
        }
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
    }

    /**
     * Copies only base fields, which is all this class holds.
     */
    public SettlementResult(SettlementResult other) {
        super(other);
    }

    @Override
    public final int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.city_icon);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
