/*
 * Runs a place search around a given coordinate and location, either globally with no category and
 * driven by typed text, or for one PlaceCategory. createArguments and onCreate pass the
 * coordinate, location and category through the argument bundle. setupActionBar shows a search
 * field in global mode or the category title otherwise. createSearchTasks makes at most one
 * ResultsLoader, whose results are sorted by distance. The show methods set the text of the
 * empty-list message for the idle, pending and no-result states.
 */
package com.sysator.ui.go_to.places2;

import android.os.Bundle;
import android.text.TextUtils;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.places2.PlaceCategory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.places.ResultsLoader;
import com.sysator.ui.widgets.SearchLocationWidget;
import com.sysator.ui.widgets.input.SearchQueryListener;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class PlaceSearchFragment extends AbstractGoToListFragment<MapPoi> {
    private SearchResult searchLocation;
    private Coordinate searchCoordinate;
    /**
     * A null category selects global search mode, which decides the action bar, the empty-query
     * handling and allowsGlobalSearch.
     */
    private PlaceCategory category = null;

    public static Bundle createArguments(Coordinate coordinate, SearchResult cor3SearchResult, PlaceCategory placeCategory) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SEARCH_COORDINATE", coordinate);
        bundle.putSerializable("SEARCH_LOCATION", cor3SearchResult);
        bundle.putSerializable("CATEGORY", placeCategory);
        return bundle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Only the bundle itself is checked, so each of the three values may still be null.
        if (getArguments() == null) {
            throw new IllegalArgumentException("Must provide a Cor3SearchResult!");
        }
        this.searchCoordinate = (Coordinate) getArguments().getSerializable("SEARCH_COORDINATE");
        this.searchLocation = (SearchResult) getArguments().getSerializable("SEARCH_LOCATION");
        this.category = (PlaceCategory) getArguments().getSerializable("CATEGORY");
    }

    @Override
    public final void setupActionBar() {
        if (this.category == null) {
            super.setupActionBar();
            // Typing only clears results and the stored query and updates the message; the search
            // itself runs through the base class.
            showSearchWithOptions(getString(R.string.seatpg_global_search_hint), new SearchQueryListener() {
                @Override
                public final void onQueryChanged(String str) {
                    if (isResumed()) {
                        resetResults();
                        query = null;
                        if (TextUtils.isEmpty(str)) {
                            showEmptyHint();
                        } else {
                            showEmptyQuery(str);
                        }
                    }
                }
            }, getQuery(), false);
            // The hint and the current query are set again after the search field is shown, and
            // the keyboard is opened for typing.
            this.searchActionBar.setHint(getString(R.string.seatpg_global_search_hint));
            this.searchActionBar.setQuery(getQuery());
            this.searchActionBar.setKeyboardVisible(true);
            return;
        }
        // In category mode the bar shows the category label as its title instead of a search
        // field.
        showActionBarTitleRes(this.category.labelResId, 0);
    }

    public final boolean allowsGlobalSearch() {
        return isGlobalSearch();
    }

    @Override
    protected final boolean allowsEmptyQuery() {
        return true;
    }

    @Override
    protected final Comparator<MapPoi> createComparator() {
        return ResultComparators.byDistance();
    }

    protected final boolean isGlobalSearch() {
        return this.category == null;
    }

    @Override
    protected final void showNoResults() {
        this.emptyMessageView.setText(R.string.go_to_no_results_call_to_action);
    }

    @Override
    protected final void showEmptyHint() {
        this.emptyMessageView.setText(R.string.seatpg_go_to_places_call_to_action);
    }

    @Override
    protected final void showEmptyQuery(String str) {
        // The message is blank when there is no query or no location. Otherwise, typing cafe shows
        // the message with "cafe" and the formatted location, each wrapped in quotes.
        if (TextUtils.isEmpty(str) || this.searchLocation == null) {
            this.emptyMessageView.setText("");
        } else {
            this.emptyMessageView.setText(getString(R.string.seatpg_go_to_places_search_msg, String.format("\"%s\"", str), String.format("\"%s\"", SearchLocationWidget.formatLocation(this.searchLocation))));
        }
    }

    @Override
    protected final Loader[] createSearchTasks(String str) {
        List arrayList = new ArrayList<>();
        // An empty query in global mode shows the hint and returns null, so no loader runs. In
        // category mode an empty query is allowed and lists the whole category.
        if (this.category == null && TextUtils.isEmpty(str)) {
            showEmptyHint();
            return null;
        }
        arrayList.add(new ResultsLoader(this.searchCoordinate, this.searchLocation, this.category, str));
        return (Loader[]) arrayList.toArray(new Loader[arrayList.size()]);
    }

    @Override
    protected final boolean isSearchEnabled() {
        return true;
    }

    @Override
    protected final void onSearchClosed() {
        super.onSearchClosed();
        // On close, the action-bar text is copied into the fragment query only when the two
        // differ, so an unchanged query does not trigger setQuery.
        if (isResumed() && !TextUtils.equals(getQuery(), this.searchActionBar.getQuery())) {
            setQuery(this.searchActionBar.getQuery());
        }
    }
}
