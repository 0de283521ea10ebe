/*
 * Places FavoriteResult points before all other points and orders favourites among themselves by
 * favourite title, ignoring case. Pairs with no favourite tie, so later comparators decide.
 */
package com.sysator.ui.common.lists.adapters;

import com.sysator.common.services.search.result.FavoriteResult;
import com.sysator.common.services.model.MapPoi;

import java.util.Comparator;

final class FavoritesFirstByTitle implements Comparator<MapPoi> {
    @Override
    public final int compare(MapPoi lhs, MapPoi rhs) {
        if (lhs instanceof FavoriteResult && rhs instanceof FavoriteResult) {
            if (null != ((FavoriteResult) lhs).getFavorite().getTitle() && null != ((FavoriteResult) rhs).getFavorite()
                    .getTitle()) {
                return ((FavoriteResult) lhs).getFavorite()
                        .getTitle()
                        .compareToIgnoreCase(((FavoriteResult) rhs).getFavorite().getTitle());
            }

            // At least one title is null here. A titled favourite goes before an untitled one, and
            // two untitled favourites tie.
            return null != ((FavoriteResult) lhs).getFavorite().getTitle()
                    ? -1
                    : null != ((FavoriteResult) rhs).getFavorite().getTitle() ? 1 : 0;
        } else if (lhs instanceof FavoriteResult && !(rhs instanceof FavoriteResult)) {
            // Example: a favourite compared with any non-favourite point returns -1, so the
            // favourite comes first regardless of titles.
            return -1;
        } else if (!(lhs instanceof FavoriteResult) && rhs instanceof FavoriteResult) {
            return 1;
        }

        return 0;
    }
}
