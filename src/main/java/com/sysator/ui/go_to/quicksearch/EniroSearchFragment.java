/*
 * Runs the quick search with the Eniro provider when EniroSearch reports it is available, and with
 * local address and place loaders otherwise. Eniro reports per-provider counts through onResults.
 * These are kept in eniroCounters, and providers whose tab results are in place are kept in
 * loadedEniroTabs. createSearchTasks, isProviderActive, countFilters and getFilterSelection all
 * read these two collections to decide what to fetch and what to show on each tab. All state is
 * saved to and restored from the instance bundle. resetSearch turns coverage off and falls back to
 * a plain local search.
 */
package com.sysator.ui.go_to.quicksearch;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;

import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.eniro.EniroSearch;
import com.sysator.common.services.eniro.EniroSearchWrapper;
import com.sysator.common.services.eniro.SearchListener;
import com.sysator.common.services.eniro.SearchType;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.go_to.GoToFilter;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.RemoveTypeFilter;
import com.sysator.ui.go_to.loaders.ResultLoader;
import com.sysator.ui.go_to.loaders.SearchLoader;
import com.sysator.utils.view.ResourceLookup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class EniroSearchFragment extends QuickSearchFragment implements SearchListener {

  /**
   * Maps each provider to its latest result count. A missing key means unknown, and 0 on a ranked
   * provider that is not loaded marks it as waiting for a search.
   */
  private final Map<SearchType, Integer> eniroCounters;
  /**
   * Providers whose tab needs no further provider search. Tab selection in getFilterSelection and
   * new searches depend on this set.
   */
  private final Set<SearchType> loadedEniroTabs;

  private boolean coverageEnabled;
  /**
   * True once the first combined Eniro search has been started. Later calls to createSearchTasks
   * then request single providers. It is saved under the key "eniroSuperSearchDone".
   */
  private boolean searchStarted;

  /**
   * Ensures notifyOfflineIfDue runs only for the first non-empty query of this fragment instance,
   * including across restores.
   */
  private boolean firstQuery;
  /**
   * Set when a ResultLoader finishes. It stops the PLACE/USER search from being rerun until
   * resetResults or updateEmptyState clears it.
   */
  private boolean connectorSearchDone;

  public EniroSearchFragment() {
    this.coverageEnabled = true;
    this.searchStarted = false;
    this.eniroCounters = new HashMap<SearchType, Integer>();
    this.loadedEniroTabs = new HashSet<SearchType>();
    this.firstQuery = true;
    this.connectorSearchDone = false;

    final List<SearchSection> sections = new ArrayList<SearchSection>();

    sections.add(new SearchSection(0,
        R.string.quick_search_sort_results_by_relevance,
        ResultComparators.byRankThen(ResultComparators.byDistanceThenKind())));
    sections.add(new SearchSection(1,
        R.string.quick_search_sort_results_by_proximity,
        ResultComparators.byRankThen(ResultComparators.byDistance())));

    tabs = new ArrayList<GoToFilter>();
    Application.getInstance().getApplicationContext();
    // The places icon is looked up by field name instead of through a compiled resource reference.
    tabs.add(new GoToFilter(0, AddressType.PLACES, 0, ResourceLookup
        .getStaticIntField("companies_icon"), true, sections));
    tabs.add(new GoToFilter(1, AddressType.SOCIAL, 0,
        R.attr.social_net_icon, true, sections));
    tabs.add(new GoToFilter(2, AddressType.ADDRESS, 0, R.attr.address_icon, false,
        sections));
    tabs.add(new GoToFilter(3, AddressType.FAVORITES, 0, R.attr.favorite_icon, false,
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

  private void getSortingOptions() {
    coverageEnabled = EniroSearch.INSTANCE.isAvailable();
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    // A fresh create resets the provider singleton before checking availability. A restore copies
    // back every collection and flag, and the serializable entries are cast without checks.
    if (savedInstanceState == null) {
      EniroSearch.INSTANCE.reset();
      getSortingOptions();
    } else {
      this.eniroCounters.clear();
      this.eniroCounters.putAll((Map<SearchType, Integer>) savedInstanceState
          .getSerializable("eniroCounters"));

      this.loadedEniroTabs.clear();
      this.loadedEniroTabs.addAll((Collection<SearchType>) savedInstanceState
          .getSerializable("loadedEniroTabs"));

      this.searchStarted = savedInstanceState.getBoolean("eniroSuperSearchDone");
      this.coverageEnabled = savedInstanceState.getBoolean("eniroCoverage");
      this.firstQuery = savedInstanceState.getBoolean("firstQuery");
      this.connectorSearchDone = savedInstanceState.getBoolean("connectorSearchDone");
    }

    super.onCreate(savedInstanceState);
  }

  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putSerializable("eniroCounters", (Serializable) eniroCounters);
    outState.putSerializable("loadedEniroTabs", (Serializable) loadedEniroTabs);
    outState.putBoolean("eniroSuperSearchDone", searchStarted);
    outState.putBoolean("eniroCoverage", coverageEnabled);
    outState.putBoolean("firstQuery", firstQuery);
    outState.putBoolean("connectorSearchDone", connectorSearchDone);

  }

  @Override
  protected final Loader[] createSearchTasks(final String query) {
    Loader[] result;

    final Coordinate location = Application.getDataSource();
    if (TextUtils.isEmpty(query)) {
      result = super.createSearchTasks(query);
    } else {
      // The offline notice is given at most once, on the first real query.
      if (firstQuery) {
        EniroSearch.INSTANCE.notifyOfflineIfDue();
        firstQuery = false;
      }
      final SearchLoader searchLoader = new SearchLoader(query, location);
      final AddressTreeLoader addressLoader = new AddressTreeLoader(null,
          routeService.createAddressSearchRequest(query));

      final List<Loader> searchTasks = new ArrayList<Loader>();
      if (coverageEnabled) {
        // Sorting order 0, relevance, selects kind-based ordering in the provider search.
        final boolean isOrderBySortingByKind = getSelectedSortingOption().order == 0;

        // The first search asks the provider for all categories with a null search type, alongside
        // the local SearchLoader.
        if (!searchStarted) {
          final EniroSearchWrapper eniroSearchWrapper = new EniroSearchWrapper(this, query, location,
              null, isOrderBySortingByKind, null);

          searchTasks.add(searchLoader);
          searchTasks.add(eniroSearchWrapper);

          searchStarted = true;
        } else {
          final SearchType searchType = providerOf(getSelectedFilter());
          final AddressTreeLoader addressLoader1 = new AddressTreeLoader(null,
              routeService.createLocationSearchRequest(query));
          final AddressTreeLoader addressLoader2 = new AddressTreeLoader(null,
              routeService.createPoiSearchRequest(query));

          final EniroSearchWrapper eniroSearchWrapper = new EniroSearchWrapper(this, query, location,
              searchType, isOrderBySortingByKind, null);

          // Only a tab with a provider that is neither waiting nor loaded is fetched again from
          // the provider.
          if (searchType != null && !isProviderActive(searchType)
              && !loadedEniroTabs.contains(searchType)) {
            searchTasks.add(eniroSearchWrapper);
          }
          // nothing left for the provider: fall back to local searches for empty categories
          if (searchTasks.isEmpty()) {
            // The fallback depends on which ranked providers are still waiting. If both are
            // waiting, the address request is used. If only GEO is waiting, the location request
            // is used. If only YELLOW_PAGES is waiting, the POI request is used. If neither is
            // waiting, nothing is added.
            final boolean isAddress = isProviderActive(SearchType.YELLOW_PAGES);
            final boolean isPlaces = isProviderActive(SearchType.GEO);

            if (isPlaces && isAddress) {
              searchTasks.add(addressLoader);
            } else {
              if (isPlaces) {
                searchTasks.add(addressLoader1);
              } else if (isAddress) {
                searchTasks.add(addressLoader2);
              }
            }
          }
        }
      } else {
        searchTasks.add(searchLoader);
        searchTasks.add(addressLoader);
      }
      // The PLACE/USER result search is added to every query until one ResultLoader has finished.
      if (!connectorSearchDone) {
        final SearchRequest searchRequest = new SearchRequest();
        searchRequest.types = EnumSet.of(ResultType.PLACE, ResultType.USER);
        searchRequest.query = query;
        final SearchRequest sreq = searchRequest.setArea(location, 0);
        sreq.language = Locale.getDefault().getLanguage();
        final ResultLoader rl = new ResultLoader(sreq);
        searchTasks.add(rl);
      }

      result = searchTasks.toArray(new Loader[searchTasks.size()]);
    }

    return result;
  }

  /**
   * Returns true only for a ranked provider whose counter is present and exactly 0 and which is
   * not loaded. For example, a ranked type with count 0 that is not loaded gives true. A count of
   * 5, a missing count or an unranked type gives false.
   */
  private boolean isProviderActive(final SearchType searchType) {
    return searchType != null && searchType.ranked ? (eniroCounters.get(searchType) != null
        && eniroCounters.get(searchType) == 0
        && !loadedEniroTabs.contains(searchType)) : false;
  }

  @Override
  protected final void countFilters(final List<MapPoi> results,
      final SparseIntArray adsCountPerSection) {
    // Each provider's positive count replaces the section count at index headingCode - 1, unless
    // its tab is loaded. For example, headingCode 1 with a count of 7 puts 7 at index 0.
    super.countFilters(results, adsCountPerSection);
    if (coverageEnabled) {
      for (final SearchType type : SearchType.values()) {
        if (countFor(type) > 0) {
          if (!loadedEniroTabs.contains(type)) {
            adsCountPerSection.put(type.headingCode - 1, countFor(type));
          }
        }
      }
    }

  }

  private int countFor(final SearchType type) {
    final Integer res = eniroCounters.get(type);
    return res == null ? 0 : res.intValue();
  }

  @Override
  public final void onResults(final SearchType lastSearchProvider, final SearchType searchProvider,
      final Map<SearchType, Integer> summary, final int numResults) {
    // A null previous provider marks the first response. Old state is dropped, the summary counts
    // are taken over, and the tab whose order equals the provider's heading code is selected.
    if (lastSearchProvider == null) {
      loadedEniroTabs.clear();
      eniroCounters.clear();
      eniroCounters.putAll(summary);
      for (final GoToFilter filter : tabs) {
        if (filter.order == searchProvider.headingCode) {
          selectFilter(filter.order);
          break;
        }
      }
    }

    // Later summaries only fill in providers that have no count yet, so existing counts are not
    // overwritten.
    for (final SearchType type : SearchType.values()) {
      if (!eniroCounters.containsKey(type) && summary.get(type) != null) {
        eniroCounters.put(type, summary.get(type));
      }
    }
    eniroCounters.put(searchProvider, numResults);
    // A ranked provider with no results stays unloaded. Combined with its counter of 0, this makes
    // isProviderActive true and leads to another search.
    if (searchProvider.ranked && numResults <= 0) {
      loadedEniroTabs.remove(searchProvider);
    } else {
      loadedEniroTabs.add(searchProvider);
    }
    startSearch();

    // While any provider is still waiting, its empty tabs are cleared and a search runs again. A
    // first response that leaves no items falls back to resetSearch.
    if (lastSearchProvider != null || hasItems()) {
      for (final SearchType st : SearchType.values()) {
        if (isProviderActive(st)) {
          updateEmptyState();
          eniroCounters.put(searchProvider, numResults);
          performSearch();
          break;
        }
      }
    } else {
      resetSearch();
    }
  }

  @Override
  public final void onReset() {
    resetSearch();
    selectFilter(0);
  }

  @Override
  protected final void onFilterChanged(final GoToFilter filter) {
    super.onFilterChanged(filter);
    // Switching to a provider tab that is not loaded clears empty tabs and starts that provider's
    // search.
    if (coverageEnabled) {
      final SearchType searchType = providerOf(filter);
      if (searchType != null && !loadedEniroTabs.contains(searchType)) {
        updateEmptyState();
        performSearch();
      }
    }
  }

  @Override
  protected final void onSortingSelected(final SearchSection section) {
    // The current tab's provider state is dropped before the super call and the search, so
    // createSearchTasks requests it again in the new order.
    if (coverageEnabled) {
      final SearchType currentSearch = providerById(getSelectedFilter().order);
      if (currentSearch != null) {
        loadedEniroTabs.remove(currentSearch);
        eniroCounters.remove(currentSearch);
      }
      updateEmptyState();
      super.onSortingSelected(section);
      performSearch();
    } else {
      super.onSortingSelected(section);
    }
  }

  private void updateEmptyState() {
    // Pending tasks are cancelled first, so loaders still running cannot add results after their
    // tabs have been emptied.
    cancelPendingTasks();

    for (final GoToFilter filter : tabs) {
      final SearchType st = providerById(filter.order);
      if (st != null && !loadedEniroTabs.contains(st)) {
        // Emptying the social tab also allows the PLACE/USER result search to run again.
        if (filter.order == AddressType.SOCIAL) {
          connectorSearchDone = false;
        }

        addResult(new RemoveTypeFilter(filter.order));

        final SearchType st2 = providerById(filter.order);
        if (st2 != null) {
          loadedEniroTabs.remove(st2);
        }
      }
    }
  }

  @Override
  protected final boolean isAutoSearch() {
    // With coverage, an automatic search follows the searchStarted flag. Without coverage, it
    // follows whether tasks are pending.
    return coverageEnabled ? searchStarted : super.hasPendingTasks();
  }

  @Override
  protected final boolean hasItems() {
    // For a non-empty query, a positive provider count counts as having items even before the
    // provider's results have been loaded.
    if (!TextUtils.isEmpty(getQuery()) && coverageEnabled) {
      for (final int res : eniroCounters.values()) {
        if (res > 0) {
          return true;
        }
      }
    }
    return super.hasItems();
  }

  @Override
  public final void setQuery(final String queryStr) {
    // A new query starts with no counts and no loaded tabs and with coverage re-checked, so the
    // first search is combined again.
    clearCounters();
    getSortingOptions();

    super.setQuery(queryStr);
  }

  @Override
  public final void onFinished(final Loader task, final boolean isCanceled) {
    // Only tasks in activeTasks update the provider state. A cancelled AddressTreeLoader marks
    // every ranked provider with a zero count as loaded, which stops further provider searches for
    // it.
    if (!activeTasks.contains(task)) {
      super.onFinished(task, isCanceled);
    } else {
      super.onFinished(task, isCanceled);
      if (task instanceof AddressTreeLoader && isCanceled) {
        for (final SearchType type : SearchType.values()) {
          if (type.ranked) {
            if (countFor(type) == 0) {
              loadedEniroTabs.add(type);
            }
          }
        }
      } else if (task instanceof ResultLoader) {
        connectorSearchDone = true;
      }
      refreshAdapter();
    }
  }

  private static SearchType providerOf(final GoToFilter filter) {
    return providerById(filter.order);
  }

  /**
   * Scans in declaration order and returns the first provider whose headingCode equals the order,
   * or null if there is none.
   */
  private static SearchType providerById(final int order) {
    SearchType result = null;

    for (final SearchType type : SearchType.values()) {
      if (type.headingCode == order) {
        result = type;
        break;
      }
    }

    return result;
  }

  /**
   * Turns coverage off before clearing, so the final performSearch takes the local SearchLoader
   * and address branch.
   */
  private void resetSearch() {
    coverageEnabled = false;
    resetResults();
    clearCounters();
    updateEmptyState();
    resetSorting();
    performSearch();
  }

  /**
   * Clearing searchStarted makes the next search a combined provider search again.
   */
  private void clearCounters() {
    eniroCounters.clear();
    loadedEniroTabs.clear();
    searchStarted = false;
  }

  @Override
  public final void resetResults() {
    super.resetResults();
    connectorSearchDone = false;
  }

  @Override
  protected final void reloadItems() {
    clearCounters();
    super.reloadItems();
  }

  @Override
  protected final SparseBooleanArray getFilterSelection() {
    SparseBooleanArray result = null;

    if (coverageEnabled) {
      result = new SparseBooleanArray(tabs.size());

      for (final GoToFilter filter : tabs) {
        final SearchType searchType = providerOf(filter);
        result.put(filter.order - 1, searchType == null || loadedEniroTabs.contains(searchType));
      }
    }

    return result;
  }

}
