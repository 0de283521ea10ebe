/*
 * Lets the user pick one of a given list of geocoded addresses and applies the choice to a search
 * result. newArguments stores the result, a copy of the address list and a show flag, and onCreate
 * restores them and fills the item list on first creation. A pick, either from a list row or from
 * the adapter through AddressSelectionListener, goes to handleAddressSelection. That method copies
 * the address location and text onto the result, then opens its details or reports it as chosen.
 */
package com.sysator.ui.go_to.connectors;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.BaseAdapter;

import com.sysator.common.results.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.connectors.adapters.AddressSearchAdapter;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.utils.geo.address.GeoAddress;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoogleAddressFragment extends AbstractGoToListFragment<GeoAddress> {

    private MapPoi searchResult;
    private ArrayList<GeoAddress> googleAddresses;

    @Override
    public final void openResult(final GeoAddress item) {
        handleAddressSelection((GeoAddress) item);
    }

    @Override
    protected final BaseAdapter getHeaderChild() {
        return createSearchAdapter();
    }

    private boolean showResults = false;

    public static Bundle newArguments(MapPoi pSearchResult, final List<GeoAddress> addresses, final boolean isShow) {
        final Bundle result = new Bundle();
        result.putSerializable("searchResult", pSearchResult);
        // The list is copied into an ArrayList because the Bundle needs a Serializable value, and
        // onCreate casts it back to ArrayList.
        result.putSerializable("googleAddresses", new ArrayList<GeoAddress>(addresses));
        result.putBoolean("isShow", isShow);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        showResults = getArguments().getBoolean("isShow");
        searchResult = (MapPoi) getArguments().getSerializable("searchResult");
        googleAddresses = (ArrayList<GeoAddress>) getArguments().getSerializable("googleAddresses");
        super.onCreate(savedInstanceState);

        // populate adapter on first creation only
        if (savedInstanceState == null) {
            getItems().addAll(googleAddresses);
        }
    }

    @Override
    protected final ArrayListAdapter<GeoAddress> createSearchAdapter() {
        AddressSearchAdapter adapter = new AddressSearchAdapter(new AddressSelectionListener(this), getItems(), showResults);
        // When the shared item list is empty, the adapter is given the stored addresses instead.
        if (getItems().isEmpty()) {
            adapter.replaceItems(googleAddresses);
        }
        return adapter;
    }

    @Override
    protected final Comparator<MapPoi> createComparator() {
        return ResultComparators.alphabetical();
    }

    protected final void handleAddressSelection(final GeoAddress address) {

        // Only a SearchResult is updated; any other MapPoi passes on unchanged. The title prefers
        // the full address line and falls back to the thoroughfare when the line is empty.
        if (searchResult instanceof SearchResult) {
            Coordinate listLocation = address.getLocation();
            searchResult.setLocation(listLocation);

            if (TextUtils.isEmpty(address.getAddressLine())) {
                ((SearchResult) searchResult).title = address.getThoroughfare();
            } else {
                ((SearchResult) searchResult).title = address.getAddressLine();
            }
        }

        // The isShow argument decides between opening the details screen and returning the result
        // as the chosen item.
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
        return false;
    }

    @Override
    protected final Loader[] createSearchTasks(final String query) {
        // Null, because this screen runs no searches and lists only the addresses it was given.
        return null;
    }

}
