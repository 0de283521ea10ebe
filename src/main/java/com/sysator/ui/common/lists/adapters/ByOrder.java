package com.sysator.ui.common.lists.adapters;

import com.sysator.common.connectors.results.ConnectorResult;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

/**
 * Ascending by getOrder() for ConnectorResult pairs. Any other pair ties.
 */
final class ByOrder implements Comparator<MapPoi> {
    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        int result = 0;
        if (lhs instanceof ConnectorResult && rhs instanceof ConnectorResult) {
            final ConnectorResult l = (ConnectorResult) lhs, r = (ConnectorResult) rhs;
            result = l.getOrder() - r.getOrder();
        }
        return result;
    }
}
