/*
 * Orders any two points by ascending getType(). Subtracting one from both values leaves the
 * difference unchanged.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class ByKind implements Comparator<MapPoi> {
    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        final int x = (lhs.getType() - 1);
        final int y = (rhs.getType() - 1);

        return x - y;
    }
}
