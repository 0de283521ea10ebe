/*
 * Sorts SearchResult pairs by ascending distance and lets every other pair tie.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class ByDistance implements Comparator<MapPoi> {
    @Override
    public int compare(MapPoi lhs, MapPoi rhs) {
        int result = 0;

        if (lhs instanceof SearchResult && rhs instanceof SearchResult) {
            final long distance = ((SearchResult) rhs).getDistance() - ((SearchResult) lhs).getDistance();
            // The long difference is reduced to -1, 0 or 1, so it never has to fit an int.
            // Example: lhs 300 and rhs 100 give -200, so lhs sorts after rhs.
            result = distance > 0 ? -1 : distance < 0 ? 1 : 0;
        }

        return result;
    }
}
