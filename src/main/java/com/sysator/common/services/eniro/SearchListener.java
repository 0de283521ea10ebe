/*
 * Receives search state changes: a reset, or results with per-type hit counts.
 */
package com.sysator.common.services.eniro;

import java.util.Map;

public interface SearchListener {

	void onReset();

	void onResults(SearchType type, SearchType otherType, Map<SearchType, Integer> hitCounts, int selected);

}
