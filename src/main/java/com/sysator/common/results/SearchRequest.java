package com.sysator.common.results;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.services.model.Coordinate;

import java.util.EnumSet;

/**
 * Creates search request using chained method calls
 */
public final class SearchRequest {

    /**
     * Defaults are an empty query, places only, at most 40 results, no area and no source filter.
     */
    public String query = "";
    public EnumSet<ResultType> types = EnumSet.of(ResultType.PLACE);
    public LocationRef area = null;
    public int limit = 40;
    public String category = null;
    public EnumSet<ProviderType> sources = null; // selects search providers
    public String language = null; // language of the results, none for the provider's default

    /**
     * Alters the search area
     * 
     * @param loc
     *            area centre
     * @param radius
     *            area radius
     * @return search request
     */
    public final SearchRequest setArea(Coordinate loc, int radius) {
	// Returns this so that calls can be chained.
	area = new LocationRef(loc, radius);
	return this;
    }

}
