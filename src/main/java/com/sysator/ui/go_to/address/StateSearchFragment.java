/*
 * Lists a country's states. The country and a city selection flag arrive in the arguments bundle
 * and are read in onCreate. An empty query asks routeService for every state of the country, and
 * any other query asks for a tagged request. A state handed to the list's remove listener opens
 * CitySearchFragment for that state, and the flag is passed along unchanged. There is no fallback
 * search.
 */
package com.sysator.ui.go_to.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.StateResult;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.adapters.StateListAdapter;

/**
 * Lists the states of a country, all of them or those matching the query; a chosen state opens
 * the search for its cities.
 */
public class StateSearchFragment extends BaseAddressSearchFragment<StateResult> {

    /**
     * Set only from the arguments in onCreate, false when absent, and forwarded as is to
     * CitySearchFragment.
     */
    private boolean citySelectionMode = false;

    public static Bundle createArguments(final SearchResult country) {
        // Same bundle as createStateArguments with city selection mode off.
        return createStateArguments(country, false);
    }

    public static Bundle createStateArguments(final SearchResult country, final boolean citySelectionMode) {
        final Bundle result = new Bundle();
        // These keys must match the ones onCreate reads back.
        result.putSerializable("SEARCH_RESULT", country);
        result.putBoolean("CITY_SELECTION_MODE", citySelectionMode);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored as a SearchResult, but createSearchQuery casts it to CountryResult, so the
        // argument has to be a CountryResult for queries to run.
        searchLocation = (SearchResult) getArguments().getSerializable("SEARCH_RESULT");
        citySelectionMode = getArguments().getBoolean("CITY_SELECTION_MODE", false);
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        // Each call builds a new StateListAdapter over getItems(), not a shared instance.
        return createSearchAdapter();
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_ADDRESS_STATE;
    }

    @Override
    protected final ArrayListAdapter<StateResult> createSearchAdapter() {
        return new StateListAdapter(new ItemRemoveListener<StateResult>() {
            @Override
            public void onItemRemoved(final StateResult item) {
                // The chosen state becomes the argument for the city search.
                showFragment(CitySearchFragment.class, CitySearchFragment.createCitySelectionArguments(item, citySelectionMode));
            }
        }, getItems());
    }

    @Override
    protected final ResultStream createSearchQuery(final String query) {
        final CountryResult country = (CountryResult) searchLocation;
        // TextUtils.isEmpty is true for both null and "", so either one gives the unfiltered
        // request for all states.
        return TextUtils.isEmpty(query) ? routeService.createRequest(country) : routeService.createTaggedRequest(country, query);
    }

    @Override
    protected final ResultStream createFallbackQuery(final String query) {
        // States have no fallback query.
        return null;
    }
}
