/*
 * Loads search history results for a query near a coordinate in a ResultTask. The lookup uses the
 * location-settings option in effect when compute runs. Once cancel sets the cancelled flag,
 * onResult sends neither onLoaded nor onFinished, so the caller gets no finish signal for a
 * cancelled load. A null result reports failure, and an empty list reports success without calling
 * onLoaded.
 */
package com.sysator.ui.go_to.loaders;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.recents.SearchHistory;
import com.sysator.mi9.settings.AppSettings;

import java.util.List;

public final class PlaceLoader extends Loader {
    public PlaceLoader(final String query, final Coordinate location) {
        super();
        this.query = null;
        this.source = null;
        this.cancelled = false;
        this.query = query;
        this.source = location;
        return;
    }

    @Override
    public final boolean start(final LoaderCallback<?> callback) {
        new ResultTask() {

            @Override
            protected final void onResult(final Object result) {
                final List results = (List) result;
                // The flag is checked when the result arrives, so a cancel that happens while
                // compute is still running drops the result entirely.
                if (!PlaceLoader.this.cancelled) {
                    if (results == null) {
                        callback.onFinished(PlaceLoader.this, false);
                    } else {
                        // Only a non-empty list produces a filter. For example, zero results give
                        // onFinished(true) alone.
                        if (results.size() > 0 && !PlaceLoader.this.cancelled) {
                            callback.onLoaded(PlaceLoader.this, new AddAllFilter(results));
                        }
                        callback.onFinished(PlaceLoader.this, true);
                    }
                }
                return;
            }

            @Override
            protected final Object compute() {
                // The location option is read when compute runs, not when the loader is built.
                return SearchHistory.loadResults(PlaceLoader.this.query, PlaceLoader.this.source, AppSettings.locationSettings.option.get());
            }
        }.execute(new Void[0]);
        return true;
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
        return;
    }

    /**
     * These fields are package-private so the anonymous task can read them. cancelled is only ever
     * changed from false to true.
     */
    String query;
    Coordinate source;
    boolean cancelled;
}
