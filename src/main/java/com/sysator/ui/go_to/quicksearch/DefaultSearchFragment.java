/*
 * Quick-search screen variant that replaces the parent's filter list with its own five filters,
 * always searches as the user types, and reports a search-opened event. Loading, results and hints
 * all come from QuickSearchFragment.
 */
package com.sysator.ui.go_to.quicksearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.model.AddressType;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.GoToFilter;

import java.util.ArrayList;
import java.util.List;

public class DefaultSearchFragment extends QuickSearchFragment {
    /**
     * Filter ids run 0 to 4 in list order; id 0 is the catch-all entry with only a text label, and
     * the others pair an address type with an icon attribute.
     */
    private final List<GoToFilter> items3 = new ArrayList<>();

    public DefaultSearchFragment() {
        super();
        items3.add(new GoToFilter(0, 0, R.string.go_to_places_all_btn, 0));

        items3.add(new GoToFilter(1, AddressType.ADDRESS, 0, R.attr.address_icon));
        items3.add(new GoToFilter(2, AddressType.PLACES, 0, R.attr.find_around_icon));

        items3.add(new GoToFilter(3, AddressType.FAVOURITES, 0, R.attr.favorite_icon));
        items3.add(new GoToFilter(4, AddressType.CONTACTS, 0, R.attr.contacts_icon));
    }

    @Override
    protected final List<GoToFilter> getFilterOptions() {
        return items3;
    }

    @Override
    protected final boolean isAutoSearch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only a fresh creation is tracked; a non-null saved state means the view is being
        // recreated, so it is not counted again.
        if (savedInstanceState == null) Tracker2.dispatch(EventType.SEARCH_OPENED, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
