/*
 * Sorts by ascending float score with the difference reduced to -1, 0 or 1. Example: 0.2 against
 * 0.7 puts the 0.2 point first.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class ByScore implements Comparator<MapPoi> {

    @Override
    public int compare(MapPoi lhs, MapPoi rhs) {
        final float dx = lhs.getScore() - rhs.getScore();

        return dx > 0 ? 1 : dx < 0 ? -1 : 0;
    }
}
