/*
 * Finds favourites that match a query near a location in a ResultTask, delivers them as one
 * AddAllFilter, then finishes with success. A null result skips onLoaded, while an empty list
 * still sends a filter that adds nothing. cancel does nothing, so a started load always completes.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.favourites.FavouritesManager;

import java.util.List;

public final class SearchLoader extends Loader {
    public SearchLoader(final String query, final Coordinate location) {
        super();
        this.query = null;
        this.location = null;
        this.query = query;
        this.location = location;
        return;
    }

    @Override
    public final boolean start(final LoaderCallback<?> loaderCallback) {
        new ResultTask() {

            @Override
            protected final void onResult(final Object result) {
                final List items = (List) result;
                if (items != null) {
                    loaderCallback.onLoaded(SearchLoader.this, new AddAllFilter(items));
                }
                loaderCallback.onFinished(SearchLoader.this, true);
                return;
            }

            @Override
            protected final Object compute() {
                // The query and location are read from the fields when compute runs. The null
                // first argument and the false flag are passed through unchanged.
                return FavouritesManager.getInstance().findFavourites(null, SearchLoader.this.query, SearchLoader.this.location, false);
            }
        }.execute(new Void[0]);
        return true;
    }

    @Override
    public final void cancel() {
        return;
    }

    String query;
    Coordinate location;
}
