/*
 * Parses a zip code search result from a ten-slot message array whose zip code sits in slot 6,
 * ahead of the tags, and shows that code as its display subtitle.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

import java.util.ArrayList;

public final class ZipCodeResult extends SearchResult {
    private String zipCode = null;

    public ZipCodeResult(MessageArray ja) {
        super(ja.getString(0), ResultType.ZIP_CODE);
        this.label = ja.getString(1);
        this.distance = ja.getLong(2);

        final MessageArray points = ja.getArray(3);
        this.location = new Coordinate(points.getFloat(1), points.getFloat(2));

        this.score = ja.getFloat(4);
        this.subtitle = ja.getString(5);
        // Unlike the road layout, tags move to slot 7, region to 8 and note to 9 because of the
        // zip code.
        this.zipCode = ja.getString(6);
        this.tags = new ArrayList<String>();
        for (final Object obj : ja.getArray(7)) {
            if (obj instanceof String) {
                this.tags.add((String) obj);
            }
        }
        this.region = ja.getString(8);
        this.note = ja.getString(9);
    }

    /**
     * Copies base fields through SearchResult, sharing the tags list, then the zip code.
     */
    public ZipCodeResult(ZipCodeResult req) {
        super(req);
        this.zipCode = req.zipCode;
    }

    public final String getZipCode() {
        return this.zipCode;
    }

    @Override
    public final int getExtra() {
        return MenuButtonFactory.getStyleResourceId(R.attr.address_icon);
    }

    @Override
    public final String getDisplaySubtitle() {
        return this.zipCode;
    }

    @Override
    public final boolean isEnabled() {
        return false;
    }
}
