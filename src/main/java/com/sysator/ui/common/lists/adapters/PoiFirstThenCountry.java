/*
 * Places PoiResult points before every other point and orders POIs among themselves by country
 * name, ignoring case. Pairs containing no PoiResult tie.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class PoiFirstThenCountry implements Comparator<MapPoi> {
    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        if (lhs instanceof PoiResult && rhs instanceof PoiResult) {
            if (null != ((SearchResult) lhs).getCountry() && null != ((SearchResult) rhs).getCountry()) {
                return ((SearchResult) lhs).getCountry().compareToIgnoreCase(((SearchResult) rhs).getCountry());
            }

            // At least one country is null here. A POI with a country sorts first, and two POIs
            // without one tie.
            return null != ((SearchResult) lhs).getCountry() ? -1 : null != ((SearchResult) rhs).getCountry() ? 1 : 0;
        } else if (lhs instanceof PoiResult && !(rhs instanceof PoiResult)) {
            // Example: a PoiResult compared with any non-POI point returns -1, so the POI comes
            // first whatever its country.
            return -1;
        } else if (!(lhs instanceof PoiResult) && rhs instanceof PoiResult) {
            return 1;
        }

        return 0;
    }
}
