/*
 * Wraps a home or work favourite as a search result, copying its title into the label and its
 * location.
 */
package com.sysator.common.services.search.result;

import com.sysator.common.services.favourites.HomeWorkFavourite;

public final class FavoriteResult extends SearchResult {
    private HomeWorkFavourite favorite = null;

    public FavoriteResult(String id, HomeWorkFavourite favourite) {
        super(id, ResultType.FAVORITE);
        this.favorite = favourite;
        // With a null favourite the label and location keep their defaults.
        if (this.favorite != null) {
            this.label = this.favorite.getDetails().getTitle();
            this.location = this.favorite.getLocation();
        }
    }

    public final HomeWorkFavourite getFavorite() {
        return this.favorite;
    }
}
