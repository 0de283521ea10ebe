/*
 * Searches places through the EniroSearch singleton. On first creation it finds the nearest
 * CountryResult ancestor, sets the singleton's country through its mapping, rechecks availability
 * and calls notifyOfflineIfDue. While available, a search is one YELLOW_PAGES EniroSearchWrapper,
 * filtered by the category name when a category is set; otherwise the superclass tasks run. A
 * reset or a zero-result report turns yellow pages off and searches again, until the next setQuery
 * checks availability again. On recreation from saved state the country is not set again, so the
 * singleton keeps whatever country it already holds.
 */
package com.sysator.ui.go_to.places2;

import android.os.Bundle;

import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.eniro.EniroSearch;
import com.sysator.common.services.eniro.EniroSearchWrapper;
import com.sysator.common.services.eniro.SearchListener;
import com.sysator.common.services.eniro.SearchType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.loaders.Loader;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class GoToYellowPagesFragment extends GoToPlacesFragment implements SearchListener {

    /**
     * True until the first availability check in onCreate.
     */
    private boolean yellowPagesEnabled = true;

    @Override
    protected final boolean isLocalSearchMode() {
        // While yellow pages are enabled, local search mode is always off.
        return yellowPagesEnabled ? false : super.isLocalSearchMode();
    }

    private void getSortingOptions() {
        yellowPagesEnabled = EniroSearch.INSTANCE.isAvailable();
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
            while (countryResult != null && !(countryResult instanceof CountryResult)) {
                countryResult = countryResult.getParent();
            }

            if (countryResult == null) {
                throw new RuntimeException("Coulnd't find the selected country");
            }
            EniroSearch.INSTANCE.setCountry(EniroSearch.INSTANCE.getMapping(countryResult.getName()));
            // Checked again after setCountry, so the flag reflects the newly chosen country.
            getSortingOptions();
            EniroSearch.INSTANCE.notifyOfflineIfDue();
        }
    }

    @Override
    protected final boolean shouldUseTwoColumns() {
        return true;
    }

    @Override
    protected final boolean allowsEmptyQuery() {
        // An empty query is accepted only when a category is set; requiresQuery is the exact
        // inverse.
        return category != null;
    }

    public final boolean requiresQuery() {
        return !allowsEmptyQuery();
    }

    @Override
    protected final void showEmptyHint() {
        emptyMessageView.setText(getString(R.string.eniro_go_to_places_all_search_call_to_action));
    }

    @Override
    protected final Loader[] createSearchTasks(String query) {
        Coordinate dataSource = Application.getDataSource();
        List<Loader> result = new ArrayList<Loader>();

        if (yellowPagesEnabled) {
            // A null category passes a null name, so the search is not narrowed by category.
            EniroSearchWrapper yellowPageLoader = new EniroSearchWrapper(this, query, dataSource, SearchType.YELLOW_PAGES, false, category == null ? null : category.getCategoryName());
            result.add(yellowPageLoader);
            return result.toArray(new Loader[result.size()]);
        } else {
            return super.createSearchTasks(query);
        }
    }

    @Override
    public final void onResults(SearchType previousType, SearchType currentType, Map<SearchType, Integer> searchResultCounts, int totalNumberOfResults) {
        // Only a total of zero triggers the fallback; any positive count leaves the results as
        // they are.
        if (totalNumberOfResults == 0) {
            updateEmptyState();
        }
    }

    @Override
    public final void onReset() {
        updateEmptyState();
    }

    @Override
    public final void setQuery(String query) {
        getSortingOptions();
        // Checking availability before each query lets yellow pages return after a fallback.
        super.setQuery(query);
    }

    /**
     * After a reset or an empty result, disables the yellow pages search and searches again with the default tasks.
     */
    private void updateEmptyState() {
        // The flag must be cleared before performSearch, so that createSearchTasks takes the
        // superclass branch instead of creating the yellow pages loader again.
        this.yellowPagesEnabled = false;
        resetResults();
        performSearch();
    }

}
