/*
 * Parses a house number search result; its slots differ from the road layout, with the note in 5,
 * region 6, country 7 and the street number 8.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

public final class HouseNumberResult extends SearchResult {
    private String streetNumber;
    private String suffix;

    public HouseNumberResult(MessageArray args) {
        super(args.getString(0), ResultType.HOUSE_NUMBER);
        this.label = args.getString(1);
        this.distance = args.getLong(2);
        final MessageArray points = args.getArray(3);
        this.location = new Coordinate(points.getFloat(1), points.getFloat(2));
        this.score = args.getFloat(4);
        this.note = args.getString(5);
        this.region = args.getString(6);
        this.country = args.getString(7);
        // The street number is kept separately so getTitle can show it alone.
        this.streetNumber = args.getString(8);
    }

    public final String getStreetNumber() {
        return this.streetNumber;
    }

    public final String getSuffix() {
        return this.suffix;
    }

    /**
     * With a parent set it falls back to the base label; without one the bare street number is
     * shown, such as "12" rather than the full label.
     */
    @Override
    public final String getTitle() {
        if (getParent() != null) {
            return super.getTitle();
        } 
        return this.streetNumber;
    }

    @Override
    public final int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.address_icon);
    }
}
