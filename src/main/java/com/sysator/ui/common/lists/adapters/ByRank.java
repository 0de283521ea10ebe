/*
 * Sorts points by ascending rank and places ranked points before unranked ones. Two unranked
 * points tie.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class ByRank implements Comparator<MapPoi> {

    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        // Example: ranks 3 and 1 give 2, so the rank-1 point comes first.
        return (null != lhs.getRank() && null != rhs.getRank()) ? lhs.getRank() - rhs.getRank() : (null != lhs
                .getRank()) ? -1 : (null != rhs.getRank()) ? 1 : 0;
    }
}
