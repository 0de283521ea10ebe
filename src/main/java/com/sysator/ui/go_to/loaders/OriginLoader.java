/*
 * Loads the home and work favourites in a ResultTask and delivers them as one AddAllFilter, then
 * signals finish. When the current route target is the origin, favourites with an invalid location
 * are dropped first. start always returns true and cancel does nothing, so a started load always
 * reaches onFinished with success.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;

import java.util.ArrayList;
import java.util.List;

public final class OriginLoader extends Loader {
    public OriginLoader() {
        super();
        return;
    }

    @Override
    public final boolean start(final LoaderCallback<?> callback) {
        new ResultTask() {

            @Override
            protected final void onResult(final Object result) {
                // A null result skips onLoaded but still finishes with success true.
                final List<HomeWorkFavourite> homeWorkItems = (List<HomeWorkFavourite>) result;
                if (homeWorkItems != null) {
                    // An origin can only be picked from favourites with a valid location
                    if (NavigationController.instance.getCurrentTarget() == RoutePointType.ORIGIN) {
                        final List<HomeWorkFavourite> filtered = new ArrayList<HomeWorkFavourite>();
                        for (final HomeWorkFavourite homeWorkFavourite : homeWorkItems) {
                            // For example, [home with a valid location, work with an invalid one]
                            // yields [home]. When the target is not the origin, both are passed
                            // unchanged. An empty filtered list still sends an AddAllFilter that
                            // adds nothing.
                            if (homeWorkFavourite.getLocation().isValid()) {
                                filtered.add(homeWorkFavourite);
                            }
                        }
                        callback.onLoaded(OriginLoader.this, new AddAllFilter(filtered));
                    } else {
                        callback.onLoaded(OriginLoader.this, new AddAllFilter(homeWorkItems));
                    }
                }
                callback.onFinished(OriginLoader.this, true);
                return;
            }

            @Override
            protected final Object compute() {
                // compute supplies the value that onResult receives and casts to a list of home
                // and work favourites.
                return FavouritesManager.getInstance().getHomeWorkItems();
            }
        }.execute(new Void[0]);
        return true;
    }

    @Override
    public final void cancel() {
        return;
    }
}
