/*
 * Runs the house-number step for a road passed in the arguments, which onCreate reads back into
 * searchLocation. Each query first runs a search request on that road, and the linked search with
 * the same text serves as the fallback.
 */
package com.sysator.ui.go_to.address;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;

/**
 * Searches the house numbers of a road, and its crossings when no number matches; a chosen entry
 * becomes the target.
 */
public class RoadSearchFragment extends BaseAddressSearchFragment<SearchResult> {

    /**
     * Accepts any SearchResult, but both queries cast it to RoadResult, so a road must be passed.
     */
    public static Bundle createArguments(final SearchResult road) {
        final Bundle result = new Bundle();
        result.putSerializable("SEARCH_RESULT", road);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any query, because both query methods read searchLocation.
        searchLocation = (SearchResult) getArguments().getSerializable("SEARCH_RESULT");
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        return createSearchAdapter();
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_ADDRESS_HOUSE_NUMBER;
    }

    @Override
    protected final ResultStream createSearchQuery(final String query) {
        // Unlike the postcode step, this passes the query through even when it is empty.
        return routeService.createSearchRequest((RoadResult) searchLocation, query);
    }

    @Override
    protected final ResultStream createFallbackQuery(final String query) {
        // Same road and text as the main query, sent through the linked search instead.
        return routeService.createLinkedSearch((RoadResult) searchLocation, query);
    }
}
