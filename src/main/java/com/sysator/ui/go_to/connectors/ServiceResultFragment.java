/*
 * Lists location search results for a query so the user can apply one to an existing map point.
 * newArguments stores the point, an initial query and a show flag. createSearchTasks builds an
 * AddressTreeLoader from routeService's location search request, and results sort newest first. A
 * pick, either from a row or through ResultSelectionListener, goes to handleSelection, which
 * copies location and title onto the point and then opens details or reports the point as chosen.
 */
package com.sysator.ui.go_to.connectors;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.connectors.adapters.GeocodeConnectorsAdapter;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.Loader;

import java.util.Comparator;

public class ServiceResultFragment extends AbstractGoToListFragment<SearchResult> {

    private MapPoi searchResult;

    @Override
    public final void openResult(final SearchResult item) {
        handleSelection((SearchResult) item);
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        return createSearchAdapter();
    }

    private boolean showResults = false;

    public static Bundle newArguments(final MapPoi pSearchResult, final String query, final boolean isShow) {
        final Bundle result = new Bundle();
        result.putSerializable("searchResult", pSearchResult);
        // The query is stored under INITIAL_QUERY, a different key from the one
        // onSaveInstanceState writes.
        result.putString("INITIAL_QUERY", query);
        result.putBoolean("isShow", isShow);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        showResults = getArguments().getBoolean("isShow");
        searchResult = (MapPoi) getArguments().getSerializable("searchResult");
        super.onCreate(savedInstanceState);

    }

    @Override
    protected final ArrayListAdapter<SearchResult> createSearchAdapter() {
        return new GeocodeConnectorsAdapter(new ResultSelectionListener(this), getItems(), showResults);
    }

    @Override
    protected final Comparator<MapPoi> createComparator() {
        return ResultComparators.byNewestFirst();
    }

    protected final void handleSelection(final SearchResult result) {

        // Only a com.sysator.common.results.SearchResult is changed; any other MapPoi is passed on unchanged.
        if (searchResult instanceof com.sysator.common.results.SearchResult) {
            Coordinate listLocation = result.getLocation();
            searchResult.setLocation(listLocation);

            // The title prefers the result's note and falls back to its label when the note is
            // empty.
            if (TextUtils.isEmpty(result.getNote())) {
                ((com.sysator.common.results.SearchResult) searchResult).title = result.getLabel();
            } else {
                ((com.sysator.common.results.SearchResult) searchResult).title = result.getNote();
            }
        }

        // The isShow argument decides between the details screen and handing the point back as the
        // chosen item.
        if (showResults) {
            openDetails(searchResult);
        } else {
            onItemChosen(searchResult);
        }
    }

    @Override
    public final void setupActionBar() {
        showActionBarTitleRes(R.string.navigation_addresses_found_header, 0);
    }

    @Override
    protected final boolean allowsEmptyQuery() {
        return true;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null or empty query is not saved, so the key is absent rather than empty.
        if (!TextUtils.isEmpty(query)) {
            outState.putString("query", query);
        }
    }

    @Override
    protected final Loader[] createSearchTasks(final String query) {
        Loader[] result = null;
        try {
            // routeService is a base-class field; any exception while building the request is
            // printed, and the method then returns null.
            AddressTreeLoader addressTreeService = new AddressTreeLoader(null, routeService.createLocationSearchRequest(query));
            result = new Loader[]{addressTreeService};
        } catch (Exception e) {

            e.printStackTrace();
        }
        return result;
    }

}
