/*
 * Runs the postcode step for a country passed in the arguments. createArguments stores the country
 * under "SEARCH_RESULT", and onCreate reads it back into searchLocation before any query is made.
 * Queries are linked to that country and require text. A chosen postcode is handed to openResult.
 */
package com.sysator.ui.go_to.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.adapters.PostalCodeListAdapter;

/**
 * Searches the postcodes of a country; a chosen postcode opens the search for its streets.
 */
public class PostcodeSearchFragment extends BaseAddressSearchFragment<ZipCodeResult> {

    /**
     * The argument is typed SearchResult, but createSearchQuery casts it to CountryResult, so a
     * country must be passed.
     */
    public static Bundle createArguments(final SearchResult country) {
        final Bundle result = new Bundle();
        result.putSerializable("SEARCH_RESULT", country);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments built by createArguments. Without them, getArguments() is null and
        // this line throws.
        searchLocation = (SearchResult) getArguments().getSerializable("SEARCH_RESULT");
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        return createSearchAdapter();
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_ADDRESS_POSTCODE;
    }

    @Override
    protected final ArrayListAdapter<ZipCodeResult> createSearchAdapter() {
        return new PostalCodeListAdapter(new ItemRemoveListener<ZipCodeResult>() {
            @Override
            public void onItemRemoved(final ZipCodeResult item) {
                // Hands the chosen postcode to openResult.
                openResult(item);
            }
        }, getItems());
    }

    @Override
    protected final boolean allowsEmptyQuery() {
        // Empty queries are not allowed on this screen.
        return false;
    }

    @Override
    protected final ResultStream createSearchQuery(final String query) {
        // Returns null for a null or empty query, so no request is built until text is entered.
        return TextUtils.isEmpty(query) ? null : routeService.createLinkedRequest((CountryResult) searchLocation, query);
    }

    @Override
    protected final ResultStream createFallbackQuery(final String query) {
        return null;
    }
}
