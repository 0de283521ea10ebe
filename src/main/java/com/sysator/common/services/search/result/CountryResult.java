/*
 * Parses a country search result from a message array whose slots hold id, label, distance, the
 * capital and European flags, then a nested point array; country rows use the flag icon and report
 * themselves as not enabled.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

public final class CountryResult extends SearchResult {
    private boolean capital = false;
    private boolean european = false;

    public CountryResult(MessageArray ja) {
        super(ja.getString(0), ResultType.COUNTRY);
        this.label = ja.getString(1);
        this.distance = ja.getLong(2);
        this.capital = ja.getBoolean(3);
        this.european = ja.getBoolean(4);
        final MessageArray points = ja.getArray(5);
        // As in the other result types, only entries 1 and 2 of the point array are used.
        this.location = new Coordinate(points.getFloat(1), points.getFloat(2));
    }

    public final boolean isCapital() {
        return this.capital;
    }

    public final boolean isEuropean() {
        return this.european;
    }

    @Override
    public final int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.map_flag_icon);
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
