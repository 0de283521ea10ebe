/*
 * A place-type search result from the MAPPY provider, built from an id and title, with the
 * coordinate set after the superclass constructor runs.
 */
package com.sysator.common.services.mappy.place;

import com.sysator.common.results.SearchResult;
import com.sysator.common.results.ResultType;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.services.model.Coordinate;

import java.io.Serializable;

public final class MappyPlace extends SearchResult implements Serializable {

    public MappyPlace(String id, Coordinate coordinate, String title) {
        super(ProviderType.MAPPY, id, ResultType.PLACE, title);
        setLocation(coordinate);
    }
}
