/*
 * Orders results by ascending elapsed seconds, placing a result that has a value before one whose
 * value is null.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.results.SearchResult;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

/**
 * Only SearchResult pairs are compared. Any other pair counts as a tie so later comparators
 * decide.
 */
final class ByNullableSortKey implements Comparator<MapPoi> {

    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        int result = 0;
        if (lhs instanceof SearchResult && rhs instanceof SearchResult) {
            SearchResult lsr = (SearchResult) lhs;
            SearchResult rsr = (SearchResult) rhs;

            Long left = lsr.getElapsedSeconds();
            Long right = rsr.getElapsedSeconds();
            if (left != null && right != null) {
                // Example: 30 and 90 give -60, which becomes -1, so the shorter elapsed time sorts
                // first.
                long x = left - right;
                result = x > 0 ? 1 : x < 0 ? -1 : 0;
            } else {
                // Left is null: it sorts after a non-null right, and two nulls tie.
                if (left == null) {
                    return (right != null) ? 1 : 0;
                }
                // Reached only when left is non-null and right is null, so this always yields -1.
                result = (left != null) ? -1 : 0;
            }
        }
        return result;
    }
}
