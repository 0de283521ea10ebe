/*
 * Supplies the country step of the address search to the base class: an adapter over getItems(),
 * the tracking screen, and the query for the typed text. A chosen country is put in a bundle under
 * "COUNTRY", returned as the result, and the fragment is dismissed. No fallback query exists.
 */
package com.sysator.ui.go_to.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.ResultStream;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.adapters.CountryListAdapter;

/**
 * Lists the countries, all of them or those whose name matches the query; the chosen country goes
 * back to the address screen as "COUNTRY".
 */
public class CountrySearchFragment extends BaseAddressSearchFragment<CountryResult> {

    @Override
    protected final BaseAdapter getHeaderChild() {
        // Builds a new adapter over getItems() on each call.
        return createSearchAdapter();
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_ADDRESS_COUNTRY;
    }

    @Override
    protected final ArrayListAdapter<CountryResult> createSearchAdapter() {
        return new CountryListAdapter(new ItemRemoveListener<CountryResult>() {
            @Override
            public void onItemRemoved(final CountryResult item) {
                final Bundle result = new Bundle();
                result.putSerializable("COUNTRY", item);
                returnResult(result);
                dismiss();
            }
        }, getItems());
    }

    @Override
    protected final ResultStream createSearchQuery(final String query) {
        // A null or empty query runs the default request and lists every country. Any other text
        // runs a text request.
        return TextUtils.isEmpty(query) ? routeService.createDefaultRequest() : routeService.createTextRequest(query);
    }

    @Override
    protected final ResultStream createFallbackQuery(final String query) {
        // Null, so no second query is tried when the first finds nothing.
        return null;
    }
}
