/*
 * Loads places near a coordinate for a category or a free-text query. It falls back to an
 * address-tree search when the place search returns nothing or when a category has no codes to
 * search. start runs the place search in a ResultTask. If that search finds places, they go
 * straight to the listener. If not, buildResult creates the AddressTreeLoader, and this object
 * becomes its callback. As that callback it keeps a running count of added and removed items,
 * records a listing event on success and passes every event on as coming from itself.
 */
package com.sysator.ui.go_to.places;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.places2.PlaceCategory;
import com.sysator.common.services.places2.PlaceSearcher;
import com.sysator.common.services.places2.TuttoCittaPlace;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.loaders.AddAllFilter;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.ListFilter;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.LoaderCallback;
import com.sysator.ui.go_to.loaders.RemoveItemsFilter;
import com.sysator.utils.string.StringUtils;

import java.util.List;

public final class ResultsLoader extends Loader implements LoaderCallback<SearchResult> {

    final Coordinate params;
    final PlaceCategory item;
    final String query;
    /**
     * Fallback needs a non-null request and either no category or a category with a radius.
     */
    final boolean canFallback;

    AddressTreeLoader addressTreeLoader = null;

    private LoaderCallback<?> listener;
    private ResultTask<List<TuttoCittaPlace>> task;

    /**
     * Only events from the address-tree loader change this count, through onLoaded. Place results
     * delivered in start bypass it.
     */
    private int resultCount = 0;

    private final SearchResult request;
    private final RequestFactory cacheService = Environment2.ServiceLocator.getRequestFactory();

    public ResultsLoader(Coordinate params, SearchResult request, PlaceCategory item, String query) {
        this.params = params;
        this.request = request;
        this.item = item;
        this.query = query;
        // For example, a category whose radius is null disables fallback, and so does a null
        // request.
        this.canFallback = (request != null && (item == null || (item != null && item.radius != null)));
    }

    @Override
    public final boolean start(LoaderCallback<?> listener) {
        this.listener = listener;
        // The place search runs when there is no category (query only) or when the category has
        // category codes.
        boolean hasRequest = (item == null || (item != null && item.categoryCodes != null));
        // search the places first
        if (hasRequest) {
            task = new ResultTask() {
                @Override
                protected Object compute() {
                    return PlaceSearcher.getInstance().searchPlaces(params,item, query);
                }

                @Override
                protected void onResult(Object value) {
                    List<TuttoCittaPlace> results = (List<TuttoCittaPlace>) value;
                    // A cancelled task reports nothing, not even onFinished.
                    if (!isCancelled()) {
                        if (results != null && !results.isEmpty()) {
                            // Place results go straight to the listener, so they are not counted
                            // and no listing event is tracked for them.
                            listener.onLoaded(ResultsLoader.this, new AddAllFilter(results));
                            listener.onFinished(ResultsLoader.this, true);
                        } else {
                            // fall back to address tree if possible
                            if (canFallback) {
                                buildResult();
                                // If the fallback loader does not start, the load is reported as
                                // failed.
                                if (!addressTreeLoader.start(ResultsLoader.this)) {
                                    listener.onFinished(ResultsLoader.this, false);
                                }
                            } else {
                                // Empty place results with no fallback still finish as a success.
                                listener.onFinished(ResultsLoader.this, true);
                            }
                        }
                    }
                }
            };
            task.execute();
            hasRequest = true;
        } else if (canFallback) {
            buildResult();
            // start returns false only when neither the place search nor the fallback could start.
            hasRequest = addressTreeLoader.start(this);
        }
        return hasRequest;
    }


    /**
     * The fallback request uses the category entry looked up by "T" plus the radius in US format
     * (radius 5 gives "T5"), sized by the theme's cell icon size. With no category, the free-text
     * query is used instead.
     */
    void buildResult() {
        ResultStream request;
        if (item != null) {
            final PoiCategoryResult category = cacheService.lookupEntry(
                StringUtils.formatUsLocale("T%d", item.radius),
                MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size));
            request = cacheService.createRouteRequest(this.request, category, null);
        } else {
            request = cacheService.createRouteRequest(this.request, null, query);
        }
        addressTreeLoader = new AddressTreeLoader(null, request);
    }

    @Override
    public final void cancel() {
        // Both handles are null-checked, so calling cancel before start, or before the fallback
        // exists, does nothing for the missing one.
        if (task != null) {
            task.cancelTask(true);
        }
        if (addressTreeLoader != null) {
            addressTreeLoader.cancel();
        }
    }

    @Override
    public final void onFinished(Loader loader, boolean success) {
        if (success) {
            PlaceSearcher.getInstance().trackListing(item, query, params, resultCount);
        }
        listener.onFinished(this, success);
    }

    @Override
    public final void onLoaded(Loader loader, ListFilter filter) {
        if (filter instanceof AddAllFilter) {
            // AddAllFilter adds its item count and RemoveItemsFilter subtracts its count. For
            // example, adding 10 and then removing 3 leaves 7. Other filter types are forwarded
            // without changing the count.
            resultCount += ((AddAllFilter) filter).getItems().size();
        } else if (filter instanceof RemoveItemsFilter) {
            resultCount -= ((RemoveItemsFilter) filter).getItems().size();
        }
        listener.onLoaded(this, filter);
    }
}
