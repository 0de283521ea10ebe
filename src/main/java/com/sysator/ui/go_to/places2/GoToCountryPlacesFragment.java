/*
 * Searches places within one country. It asks ApontadorService whether that country is enabled; if
 * so, a search is a single distance-sorted PlacesLoader, and if not, the GoToPlacesFragment tasks
 * run instead. The country code comes from the nearest CountryResult ancestor of searchLocation on
 * first creation, and from saved state afterwards. A failed or empty load clears the supported
 * flag and reloads, which makes later searches use the superclass tasks. onCreate and each
 * setQuery recompute the flag, so that fallback lasts only until the next query.
 */
package com.sysator.ui.go_to.places2;

import android.os.Bundle;

import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.places.PlacesLoader;
import com.sysator.common.services.places.ApontadorService;
import com.sysator.common.services.places.SearchCallback;
import com.sysator.common.services.places.SortOrder;
import com.sysator.mi9.Application;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.loaders.Loader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class GoToCountryPlacesFragment extends GoToPlacesFragment implements SearchCallback {

    private String countryCode;

    private boolean countrySupported = true;

    @Override
    protected final boolean isLocalSearchMode() {
        // A supported country never uses local search mode; otherwise the superclass decides.
        return countrySupported ? false : super.isLocalSearchMode();
    }

    private void getSortingOptions() {
        // The first call in onCreate runs before countryCode is assigned; the call at the end of
        // onCreate gives the value that counts.
        countrySupported = ApontadorService.isEnabledFor(countryCode);
    }

    @Override
    protected final Comparator<MapPoi> createComparator() {
    	return ResultComparators.byRankThen(super.createComparator());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getSortingOptions();
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {

            SearchResult countryResult = this.searchLocation;
            // Walks up the parent chain: a city whose parent is a region whose parent is a
            // CountryResult yields that country, and its name is used as the code.
            while (countryResult != null && !(countryResult instanceof CountryResult)) {
                countryResult = countryResult.getParent();
            }

            if (countryResult == null) {
                // With no country ancestor, the fragment cannot be created.
                throw new RuntimeException("Coulnd't find the selected country");
            }
            countryCode = countryResult.getName();
        } else {
            // On recreation the code comes from the bundle written in onSaveInstanceState, without
            // walking searchLocation again.
            countryCode = savedInstanceState.getString("countryCode");
        }
        getSortingOptions();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("countryCode", countryCode);
    }

    @Override
    protected final boolean shouldUseTwoColumns() {
        return true;
    }

    @Override
    protected final Loader[] createSearchTasks(String query) {

        Coordinate dataSource = Application.getDataSource();
        List<Loader> result = new ArrayList<Loader>();

        if (countrySupported) {
            // Uses the position from Application.getDataSource() and the inherited category
            // filter; this fragment receives the results through onResults.
            result.add(new PlacesLoader(this, query, dataSource, SortOrder.DISTANCE, category));
            return result.toArray(new Loader[result.size()]);
        } else {
            return super.createSearchTasks(query);
        }
    }

    @Override
    public final void onResults(boolean placesLoaded, int numberOfResults) {
        // Either a failed load or zero results switches to the fallback. For example, placesLoaded
        // true with 0 results still clears the flag and reloads.
        if (!placesLoaded || numberOfResults == 0) {
            this.countrySupported = false;
            reloadItems();
        }
    }

    @Override
    public final void setQuery(String query) {
        // Recomputing first lets a query after a fallback try the supported-country loader again.
        getSortingOptions();
        super.setQuery(query);
    }
}
