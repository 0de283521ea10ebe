/*
 * Runs one Eniro search in a background ResultTask and reports it to a LoaderCallback and an
 * optional SearchListener. start builds and executes the task; compute calls
 * EniroSearch.INSTANCE.search with the values fixed in the constructor; onResult then either
 * delivers the hits through an AddAllFilter and finishes with success, or finishes with failure
 * and resets the listener when the result or its hit list is null. cancel marks the task so a
 * result arriving later is dropped, then cancels it. Each start replaces the stored task, so
 * cancel reaches only the most recent one.
 */
package com.sysator.common.services.eniro;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.model.Coordinate;
import com.sysator.ui.go_to.loaders.AddAllFilter;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.LoaderCallback;

public final class EniroSearchWrapper extends Loader {

    final String query;

    final Coordinate location;

    final com.sysator.common.services.eniro.SearchType eniroType;
    /**
     * Optional listener told of hit counts or a reset; null is allowed and skips those calls.
     */
    final SearchListener type;
    final boolean orderByRelevance;
    final String cor3Category;
    /**
     * Null until start runs; cancel does nothing in that case.
     */
    private ResultTask<SearchResult> task;

    public EniroSearchWrapper(final SearchListener type, final String query,
            final Coordinate location, final com.sysator.common.services.eniro.SearchType eniroType,
            final boolean orderByRelevance, final String cor3Category) {
        this.type = type;
        this.query = query;
        this.location = location;
        this.eniroType = eniroType;
        this.orderByRelevance = orderByRelevance;
        this.cor3Category = cor3Category;
    }

    @Override
    public boolean start(final LoaderCallback<?> callback) {
        task = new ResultTask<SearchResult>() {
            // Checked in onResult so that a cancelled task delivers nothing to the callback or the
            // listener.
            boolean cancelled = false;

            @Override
            protected void onResult(final SearchResult result) {
                // The superclass handling runs first, even for results that are then dropped as
                // cancelled.
                super.onResult(result);
                if (!cancelled) {
                    // A non-null result with an empty hit list still counts as success, reported
                    // with a size of 0.
                    if (result != null && result.hits != null) {
                        // Order kept: hits are loaded before onFinished(true), and the listener
                        // hears of counts only after that.
                        callback.onLoaded(EniroSearchWrapper.this, new AddAllFilter(result.hits));
                        callback.onFinished(EniroSearchWrapper.this, true);

                        if (type != null) {
                            type.onResults(eniroType, result.type,
                                    result.hitCounts, result.hits.size());
                        }
                    } else {
                        callback.onFinished(EniroSearchWrapper.this, false);
                        if (type != null) {
                            type.onReset();
                        }
                    }
                }
            }

            @Override
            protected SearchResult compute() {
                return EniroSearch.INSTANCE.search(query, location, eniroType, orderByRelevance, cor3Category);
            }

            @Override
            public boolean cancelTask(final boolean mayInterruptIfRunning) {
                this.cancelled = true;
                return super.cancelTask(mayInterruptIfRunning);
            }
        };
        task.execute();

        // Reports a successful start every time; search failures surface later through
        // onFinished(false).
        return true;
    }

    @Override
    public void cancel() {
        if (task != null) {
            task.cancelTask(true);
        }
    }

    @Override
    public String toString() {
        return "EniroSearchWrapper [query=" + query + ", eniroType=" + eniroType
                + ", orderByRelevance=" + orderByRelevance + ", cor3Category="
                + cor3Category + "]";
    }

}
