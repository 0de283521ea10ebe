/*
 * Orders by ascending SearchResult distance, the same rule ByDistance uses. Both arguments are
 * cast without a check, so each must be a SearchResult or a ClassCastException follows.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class ByNewestFirst implements Comparator<MapPoi> {
    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        final long distance = ((SearchResult) rhs).getDistance() - ((SearchResult) lhs).getDistance();

        return distance > 0 ? -1 : distance < 0 ? 1 : 0;
    }
}
