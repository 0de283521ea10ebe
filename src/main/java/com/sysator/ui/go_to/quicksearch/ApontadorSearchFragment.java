/*
 * Runs the quick search for places and addresses, with an Apontador places search when the current
 * route's source is covered. The constructor builds four tabs that share two sorting sections,
 * relevance and proximity. createSearchTasks turns each non-empty query into a list of loaders.
 * The coverageEnabled and searching flags decide which loaders are included. onResults turns
 * coverage off when the places search is offline or finds nothing, and onSortingSelected can start
 * a reduced search that reloads only the places tab.
 */
package com.sysator.ui.go_to.quicksearch;

import android.os.Bundle;
import android.text.TextUtils;

import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.places.ApontadorService;
import com.sysator.common.services.places.PlacesLoader;
import com.sysator.common.services.places.SearchCallback;
import com.sysator.common.services.places.SortOrder;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.GoToFilter;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.RemoveTypeFilter;
import com.sysator.ui.go_to.loaders.ResultLoader;
import com.sysator.ui.go_to.loaders.SearchLoader;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

public class ApontadorSearchFragment extends QuickSearchFragment implements SearchCallback {

  /**
   * True while the places service is used for searches. It is set from the route source on a fresh
   * create and on each setQuery, restored from the saved bundle, and cleared by onResults when a
   * places search comes back offline or empty.
   */
  private boolean coverageEnabled;
  /**
   * Set only by onSortingSelected, and only when no tasks are pending. The next createSearchTasks
   * then builds just the PlacesLoader and skips the address, SearchLoader and ResultLoader tasks.
   * It is cleared again at the end of createSearchTasks and in onResults.
   */
  private boolean searching;

  public ApontadorSearchFragment() {
    this.coverageEnabled = true;
    this.searching = false;

    // All four tabs share these sections, so a sorting order is addressed by number: 0 sorts by
    // relevance and 1 by proximity.
    final List<SearchSection> sections = new ArrayList<SearchSection>();
    sections.add(new SearchSection(0,
        R.string.quick_search_sort_results_by_relevance,
        ResultComparators.byRankThen(ResultComparators.byDistanceThenKind())));
    sections.add(new SearchSection(1,
        R.string.quick_search_sort_results_by_proximity,
        ResultComparators.byRankThen(ResultComparators.byDistance())));

    // The tabs are given orders 0 to 3. Order 0 is the places tab that onSortingSelected and
    // createSearchTasks treat as the places filter.
    tabs = new ArrayList<GoToFilter>();
    tabs.add(new GoToFilter(0, AddressType.PLACES, 0, R.attr.places_icon, true, sections));
    tabs.add(new GoToFilter(1, AddressType.ADDRESS, 0, R.attr.address_icon, false,
        sections));
    tabs.add(new GoToFilter(2, AddressType.FAVORITES, 0, R.attr.favorite_icon, false,
        sections));
    tabs.add(new GoToFilter(3, AddressType.SOCIAL, 0, R.attr.social_net_icon, true,
        sections));
  }

  private final List<GoToFilter> tabs;

  @Override
  protected final List<GoToFilter> getFilterOptions() {
    return tabs;
  }

  protected final boolean hasHeader() {
    return true;
  }

  @Override
  protected final boolean hasSortingSelector() {
    return true;
  }

  /**
   * Despite its name this returns nothing. It only recomputes coverageEnabled from the source of
   * the current route.
   */
  private void getSortingOptions() {
    coverageEnabled = ApontadorService.isEnabledFor(ItineraryController.getInstance()
        .getCurrentRoute().getSource());
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // A fresh create checks coverage against the route, while a recreated fragment keeps the saved
    // flag under the key written by onSaveInstanceState.
    if (savedInstanceState == null) {
      getSortingOptions();
    } else {
      coverageEnabled = savedInstanceState.getBoolean("apontadorCoverage");
    }
    searching = false;
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("apontadorCoverage", coverageEnabled);
  }

  @Override
  protected final Loader[] createSearchTasks(final String query) {
    Loader[] result;

    final Coordinate location = Application.getDataSource();
    // An empty query gets the inherited tasks. Only a non-empty query builds the provider loaders
    // below.
    if (TextUtils.isEmpty(query)) {
      result = super.createSearchTasks(query);
    } else {
      final List<Loader> searchTasks = new ArrayList<Loader>();
      if (coverageEnabled) {
        // A missing sorting state counts as relevance. For example, a state of 1 on tab 0 gives
        // SortOrder.DISTANCE, and a null state or 0 gives SortOrder.RELEVANCE.
        final Integer sortingState = filterSortingStates.get(0); // Use 0 as static place filter
        final boolean isOrderBySortingByKind = sortingState == null
            || sortingState.intValue() == 0;
        final SortOrder sortingOrder = isOrderBySortingByKind ? SortOrder.RELEVANCE
            : SortOrder.DISTANCE;
        searchTasks.add(new PlacesLoader(this, query, location, sortingOrder, null));
        // A sorting-only reload skips the address tree so that only the places list is replaced.
        if (!searching) {
          final Loader addressLoader = new AddressTreeLoader(null,
              routeService.createLocationSearchRequest(query));
          searchTasks.add(addressLoader);
        }
      } else {
        // Without coverage, the address search request takes the place of the location request and
        // no places loader is added.
        final Loader addressLoader = new AddressTreeLoader(null,
            routeService.createAddressSearchRequest(query));
        searchTasks.add(addressLoader);
      }

      // The SearchLoader and the PLACE/USER ResultLoader, in the default language and around the
      // current location, run only on a full search.
      if (!searching) {
        final SearchLoader sl = new SearchLoader(query, location);
        final SearchRequest searchRequest = new SearchRequest();
        searchRequest.types = EnumSet.of(ResultType.PLACE, ResultType.USER);
        searchRequest.query = query;
        final SearchRequest sreq = searchRequest.setArea(location, 0);
        sreq.language = Locale.getDefault().getLanguage();
        final ResultLoader rl = new ResultLoader(sreq);
        searchTasks.add(sl);
        searchTasks.add(rl);
      }
      // The reduced mode applies to one call only, so the next query runs the full set of loaders.
      searching = false;

      new StringBuilder("startSearchRequest:").append(searchTasks);

      result = searchTasks.toArray(new Loader[searchTasks.size()]);
    }

    return result;
  }

  @Override
  public final void onResults(final boolean isOnline, final int numResults) {
    searching = false;
    // Turning coverage off before reloadItems makes the reload take the branch without the places
    // service.
    if (!isOnline || numResults == 0) {
      coverageEnabled = false;
      reloadItems();
    }
  }

  @Override
  public final void setQuery(final String queryStr) {
    // Coverage is re-evaluated before the query is applied, because the query triggers
    // createSearchTasks. An empty query returns to the places tab.
    getSortingOptions();

    super.setQuery(queryStr);

    if (TextUtils.isEmpty(queryStr)) {
      selectFilter(0);
    }
  }

  @Override
  protected final void onSortingSelected(final SearchSection section) {
    super.onSortingSelected(section);
    // This acts only with coverage on the places tab, order 0. With no pending tasks, the tab's
    // results are removed and searching is set so that performSearch fetches just the re-sorted
    // places. Otherwise performSearch runs a full search.
    if (coverageEnabled) {
      final GoToFilter currentFilter = getSelectedFilter();
      if (currentFilter != null && currentFilter.order == 0) {
        if (!hasPendingTasks()) { // avoid to load few techniques at same time
          addResult(new RemoveTypeFilter(currentFilter.order));
          searching = true;
        }
        performSearch();
      }
    }
  }

  @Override
  protected final boolean isAutoSearch() {
    // Forces an automatic search while a sorting-triggered reload is pending.
    return searching || super.isAutoSearch();
  }

}
