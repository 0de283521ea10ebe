/*
 * Compares results of the com.sysator.common.results SearchResult type by their getSortOrder()
 * value.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.results.SearchResult;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

/**
 * Ascending by getOrder() for SearchResult pairs. Any other pair ties.
 */
final class ByOrder implements Comparator<MapPoi> {
    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        int result = 0;
        if (lhs instanceof SearchResult && rhs instanceof SearchResult) {
            final SearchResult l = (SearchResult) lhs, r = (SearchResult) rhs;
            // Plain int subtraction: orders 2 and 7 give -5, so the result with order 2 sorts
            // first.
            result = l.getSortOrder() - r.getSortOrder();
        }
        return result;
    }
}
