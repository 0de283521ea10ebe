/*
 * Holds one parsed reply: the type returned, its accepted hits in rank order, and the hit counts
 * per type, which parseResult caps at 40.
 */
package com.sysator.common.services.eniro;

import java.util.List;
import java.util.Map;

public final class SearchResult {

	public final SearchType type;
	public final List<EniroResult> hits;
	public final Map<SearchType, Integer> hitCounts;

	public SearchResult(SearchType type, List<EniroResult> hits, Map<SearchType, Integer> hitCounts) {
		this.type = type;
		this.hits = hits;
		this.hitCounts = hitCounts;
	}

}
