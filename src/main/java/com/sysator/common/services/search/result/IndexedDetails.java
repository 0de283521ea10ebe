/*
 * Pairs a coordinate with an integer index; both are set once in the constructor and only read
 * back through getters.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.model.Coordinate;

public final class IndexedDetails {
    private Coordinate details;
    private int index;

    public IndexedDetails(Coordinate location, int index) {
        this.details = location;
        this.index = index;
    }

    public final Coordinate getDetails() {
        return this.details;
    }

    public final int getIndex() {
        return this.index;
    }
}
