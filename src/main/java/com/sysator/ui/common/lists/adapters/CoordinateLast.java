/*
 * Pushes coordinate-type search results below any other search result. Pairs that are both
 * coordinates, both non-coordinates, or not both SearchResult tie.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class CoordinateLast implements Comparator<MapPoi> {
    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        if (lhs instanceof SearchResult && rhs instanceof SearchResult) {
            // This inequality holds only when exactly one side is a coordinate. That side then
            // gets 1 and sorts last.
            if ((((SearchResult) lhs).getType2() == ResultType.COORDINATE) != (((SearchResult) rhs).getType2() == ResultType.COORDINATE)) {
                return ((SearchResult) lhs).getType2() == ResultType.COORDINATE ? 1 : -1;
            }
        }
        return 0;
    }
}
