/*
 * Orders favourites by ascending sequence of their FavouriteRecord values. Both arguments must be
 * PlainFavourite instances whose getValue() is a FavouriteRecord, or the casts throw
 * ClassCastException.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.favourites3.FavouriteRecord;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class BySequence implements Comparator<MapPoi> {
    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        final PlainFavourite l = (PlainFavourite) lhs, r = (PlainFavourite) rhs;
        final int distance = ((FavouriteRecord) r.getValue()).getSequence() - ((FavouriteRecord) l.getValue())
                .getSequence();

        // Example: sequences 4 and 1 give 1 - 4 = -3, which maps to 1, so the favourite with 4
        // sorts after.
        return distance > 0 ? -1 : distance < 0 ? 1 : 0;
    }
}
