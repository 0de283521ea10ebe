/*
 * Lists destination search results. Subclasses supply loaders for a query, and each loader reports
 * ListFilter batches. The batches are queued in pendingResults and merged into the shared items
 * list by one background task, which sorts the list with the current comparator and counts items
 * per type before the adapter is refreshed. The selected filter decides which sorting options
 * apply, and the option chosen for each filter is kept in filterSortingStates. That choice is
 * saved with the query, items and selection across instance-state saves. Picking an item navigates
 * to it, opens a narrower search screen or opens its details.
 */
package com.sysator.ui.go_to;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.common.lists.views.SortingListener;
import com.sysator.ui.common.lists.views.SortingSelectorView;
import com.sysator.ui.common.lists.views.ValueCallback;
import com.sysator.ui.go_to.address.AddressResolutionFragment;
import com.sysator.ui.go_to.address.CitySearchFragment;
import com.sysator.ui.go_to.address.StateSearchFragment;
import com.sysator.ui.go_to.address.GoToAddressFragment;
import com.sysator.ui.go_to.address.RoadSearchFragment;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.ListFilter;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.LoaderCallback;
import com.sysator.ui.go_to.places2.GoToPoiCategoryFragment;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.go_to.quicksearch.SearchSection;
import com.sysator.ui.go_to.quicksearch.adapter.SearchResultAdapter;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.go_to.results.GoToMenuOption;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.ui.widgets.menu.FilterMenu;
import com.sysator.ui.widgets.pane.PaneType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class AbstractGoToListFragment<E extends MapPoi> extends AdapterListFragment implements LoaderCallback<E> {
    /**
     * Loaders started by performSearch that have not yet finished. cancelPendingTasks empties this
     * set, and onLoaded and onFinished ignore any loader not in it, so a cancelled search cannot
     * add results.
     */
    protected final Set<Loader> activeTasks;
    /**
     * Batches waiting to be merged. Loader callbacks add to this list while the merge task removes
     * from it, so both sides lock on the list itself.
     */
    final List<ListFilter<E>> pendingResults;
    public String query;
    /**
     * Merged results. The merge task writes them on its background thread, and refreshAdapter
     * hands them to the adapter.
     */
    List<E> items;
    Comparator<? super E> comparator;
    /**
     * Item counts keyed by type minus one, filled by countFilters after each merge and shown on
     * the filter menu.
     */
    SparseIntArray filterCounts;
    private SortingSelectorView sortingSelector;
    /**
     * Set when the query changed at save time, when a returned result bundle asks for it, or when
     * an address-tree loader finishes unsuccessfully; show() then searches again and clears it.
     */
    private boolean needsReload;
    /**
     * Index into getFilterOptions() of the chosen filter, or null when the subclass offers no
     * filters.
     */
    private Integer selectedItem;
    private FilterMenu filterMenu;
    /**
     * False while a merge is queued or running. onFinished reports completion only when this is
     * true and no loader is left.
     */
    boolean isIdle;
    BackgroundTask<Void, Void, Void> searchTask;
    @SuppressLint({"UseSparseArrays"})
    protected Map<Integer, Integer> filterSortingStates;
    protected TextLinkView emptyMessageView;
    long timestamp;

    @Override
    protected BaseAdapter getHeaderChild() {
        return createSearchAdapter();
    }

    /**
     * The query stored here is read by onCreate only when there is no saved state.
     */
    public static Bundle createArguments(String str) {
        Bundle bundle = new Bundle();
        bundle.putString("INITIAL_QUERY", str);
        return bundle;
    }

    public AbstractGoToListFragment() {
        this.pendingResults = new ArrayList();
        this.selectedItem = null;
        this.items = new ArrayList();
        this.activeTasks = new HashSet();
        this.query = null;
        this.filterMenu = null;
        this.filterSortingStates = new HashMap();
        this.emptyMessageView = null;
        this.isIdle = true;
        this.searchTask = null;
        this.needsReload = false;
        this.timestamp = 0;
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            // A bundle saved while a search was running holds null items, so the check below falls
            // back to an empty list and show() searches again.
            this.items = (List) bundle.getSerializable("items");
            this.query = bundle.getString("query");
            this.selectedItem = (Integer) bundle.getSerializable("selectedItem");
            this.needsReload = bundle.getBoolean("needsToReload");
            this.filterSortingStates = (Map) bundle.getSerializable("mapFiltersToSortingState");
        } else {
            this.query = getArguments() != null ? getArguments().getString("INITIAL_QUERY") : null;
        }
        if (this.items == null) {
            this.items = new ArrayList();
        }
        // Subclasses that offer filters start on the first one.
        if (this.selectedItem == null && getFilterOptions() != null) {
            this.selectedItem = 0;
        }
        this.filterCounts = new SparseIntArray(AddressType.values().length);
        // Must come after selectedItem is restored, because createComparator reads the selected
        // filter's sorting options.
        this.comparator = createComparator();
        super.onCreate(bundle);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.adapter != null) {
            this.adapter = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // If the user typed a different query into the bar, it becomes the current query and
        // needsReload makes the next show() search with it.
        if (this.searchActionBar != null) {
            String currentQuery = this.searchActionBar.getQuery();
            if (currentQuery != null) {
                bundle.putString("query", currentQuery);
                if (!TextUtils.equals(currentQuery, this.query)) {
                    this.needsReload = true;
                    this.query = currentQuery;
                }
            }
        }
        // Results still being loaded are not saved; they are reloaded instead
        if (hasPendingTasks() || this.searchTask != null) {
            bundle.putSerializable("items", null);
        } else {
            bundle.putSerializable("items", (Serializable) this.items);
        }
        bundle.putBoolean("needsToReload", this.needsReload);
        bundle.putSerializable("selectedItem", this.selectedItem);
        bundle.putSerializable("mapFiltersToSortingState", (Serializable) this.filterSortingStates);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = super.onCreateView(layoutInflater, viewGroup, bundle);
        // The menu is looked up even without filter options, because show() and refreshAdapter
        // change its visibility in both cases.
        this.filterMenu = (FilterMenu) view.findViewById(R.id.horizontal_menu_options);
        if (getFilterOptions() != null) {
            this.filterMenu.setStretchItems(shouldStretchFilterItems());
            this.filterMenu.setItems(getFilterOptions());
            this.filterMenu.setItemListener(new GoToFilterListener(this));
        }
        return view;
    }

    protected boolean shouldStretchFilterItems() {
        return false;
    }

    /**
     * Shows the selector only when the subclass enables sorting and the selected filter has a
     * non-empty option list, preselecting the remembered option; otherwise the selector is gone.
     */
    private void updateSortingSelector() {
        if (this.sortingSelector != null) {
            List<SearchSection> sortingOptions = getSortingOptions();
            boolean visible = (sortingOptions == null || sortingOptions.isEmpty() || !hasSortingOptions()) ? false : true;
            if (visible) {
                this.sortingSelector.setVisibility(0);
                this.sortingSelector.setItems(sortingOptions, getSelectedSortingOption());
                return;
            }
            this.sortingSelector.setVisibility(8);
        }
    }

    /**
     * Called from the filter menu listener; collapsing the selector keeps it from showing options
     * that belong to the previous filter.
     */
    protected void onFilterChanged(GoToFilter goToFilter) {
        selectFilter(Integer.valueOf(goToFilter.id));
        if (this.sortingSelector != null) {
            this.sortingSelector.collapse();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Asks the route service to load from the current data source each time the screen starts.
        this.routeService.requestLoad(Application.getDataSource());
    }

    @Override
    public void show() {
        super.show();
        // A screen coming back with saved items and no pending change skips the search;
        // re-applying the filter below only re-sorts those items.
        if (this.needsReload || this.items.isEmpty()) {
            reloadItems();
        }
        if (getSelectedFilter() != null) {
            selectFilter(this.selectedItem);
            if (!this.items.isEmpty()) {
                startSearch();
            }
        }
        this.filterMenu.setVisibility(hasSortingOptions() ? 0 : 8);
        updateEmptyState();
        // Cleared after reloadItems has run, so a reload requested while hidden happens exactly on
        // the next show.
        this.needsReload = false;
        refreshAdapter();
    }

    protected void reloadItems() {
        performSearch();
    }

    @Override
    protected final boolean shouldRetainOnPop() {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // An unfinished search is dropped. onSaveInstanceState stores no items under the same
        // condition, so show() finds the list empty and searches again.
        if (hasPendingTasks() || this.searchTask != null) {
            resetResults();
        }
    }

    @Override
    protected void onResultReceived(Bundle bundle) {
        super.onResultReceived(bundle);
        if (bundle.containsKey("needsToReload")) {
            this.needsReload = bundle.getBoolean("needsToReload");
        }
        // When the address resolution screen returns a result with the show flag set, that result
        // is opened as if it had been tapped here.
        if (AddressResolutionFragment.class.getName().equals(bundle.getString("ResultFragmentName")) && bundle.containsKey("searchResult") && bundle.getBoolean("show", false)) {
            openResult((E) (MapPoi) bundle.getSerializable("searchResult"));
        }
    }

    @Override
    public void setupActionBar() {
        // A tap on the bar opens the text search screen with the current query.
        final View.OnClickListener openSearch = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AbstractGoToListFragment.this.navigationState.show(QuickSearchFragment.selectFragmentClass(), createArguments(AbstractGoToListFragment.this.query));
            }
        };
        // With the server configuration enabled, the bar uses another hint and listener and keeps
        // the keyboard hidden, since a tap opens the search screen anyway.
        if (AppSettings.navigationSettings.ServerConfig.isEnabled()) {
            showSearch(getString(R.string.mappy_go_to_quick_search_hint), new ResumedSearchListener(this), this.query);
            this.searchActionBar.setOnClickListener(openSearch);
            this.searchActionBar.setKeyboardVisible(false);
            if (this.query != null) {
                this.searchActionBar.setQuery(this.query);
                return;
            }
            return;
        }
        showSearch(getString(R.string.go_to_quick_search_hint), new ResumedQueryListener(this), this.query);
        this.searchActionBar.setOnClickListener(openSearch);
        if (this.query != null) {
            this.searchActionBar.setQuery(this.query);
        }
    }

    @Override
    protected int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_OK;
    }

    @Override
    protected boolean isSearchEnabled() {
        return true;
    }

    protected boolean hasSortingOptions() {
        return false;
    }

    public void setQuery(String str) {
        // A new query forgets every per-filter sorting choice before the search starts, so results
        // come back in each filter's first order.
        this.query = str;
        resetSorting();
        performSearch();
    }

    protected ArrayListAdapter<E> createSearchAdapter() {
        // The adapter starts from the same items list. The first callback navigates to an item and
        // the second opens its details.
        SearchResultAdapter searchResultAdapter = new SearchResultAdapter(new ValueCallback<MapPoi>() {
            @Override
            public void accept(MapPoi mapPoi) {
                AbstractGoToListFragment.this.onItemChosen(mapPoi);
            }
        }, new ValueCallback<MapPoi>() {
            @Override
            public void accept(MapPoi mapPoi) {
                AbstractGoToListFragment.this.openDetails(mapPoi);
            }
        }, MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size), MenuButtonFactory.getStyleDimension(R.attr.two_columns_width), this.items);
        searchResultAdapter.setHighlightEnabled(shouldUseTwoColumns());
        return searchResultAdapter;
    }

    protected boolean shouldUseTwoColumns() {
        return false;
    }

    protected Comparator<MapPoi> createComparator() {
        List<SearchSection> sortingOptions = getSortingOptions();
        // Without sorting options for the selected filter, results are ordered by distance, then
        // kind.
        return (sortingOptions == null || sortingOptions.isEmpty()) ? ResultComparators.byDistanceThenKind() : getSelectedSortingOption().comparator;
    }

    protected boolean hasSortingSelector() {
        return false;
    }

    protected SearchSection getSelectedSortingOption() {
        GoToFilter selectedFilter = getSelectedFilter();
        // For example, filter id 3 with the state {3→2} returns options.get(2), and a filter with
        // no entry returns options.get(0). The stored order value is used directly as the list
        // index.
        if (selectedFilter != null && selectedFilter.options != null) {
            Integer num = this.filterSortingStates.get(selectedFilter.id);
            return selectedFilter.options.get(num == null ? 0 : num.intValue());
        }
        return null;
    }

    private List<SearchSection> getSortingOptions() {
        if (getSelectedFilter() == null) {
            return null;
        }
        return getSelectedFilter().options;
    }

    @Override
    protected View getEmptyViewContent() {
        // A new layout is inflated on every call. Its message view is kept so updateEmptyState can
        // change the text later.
        LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.linear_layout_go_to_list_empty, (ViewGroup) null);
        this.emptyMessageView = (TextLinkView) layout.findViewById(R.id.text_view_message);
        updateEmptyState();
        return layout;
    }

    @Override
    public final void refreshAdapter() {
        if (getAdapter() instanceof SearchResultAdapter) {
            ((SearchResultAdapter) getAdapter()).setHighlightEnabled(shouldUseTwoColumns());
        }
        // The adapter keeps its own copy of the list, so the merged items are handed on to it.
        if (getAdapter() instanceof ArrayListAdapter) {
            ((ArrayListAdapter<E>) getAdapter()).replaceItems(this.items);
        }
        super.refreshAdapter();
        // The empty view follows the adapter's count, which reflects the items just handed over
        // above.
        setEmptyViewVisible(getItemCount() == 0);
        if (this.filterMenu != null) {
            // The counts are the per-type values from countFilters, so the badges match the last
            // finished merge.
            this.filterMenu.setCounts(this.filterCounts, getFilterSelection());
            if (this.searchActionBar != null) {
                this.filterMenu.setVisibility(!hasSortingOptions() ? 8 : 0);
            }
        }
        updateSortingSelector();
    }

    protected SparseBooleanArray getFilterSelection() {
        return null;
    }

    protected final int getItemCount() {
        if (getAdapter() != null) {
            // Returns 0 until an adapter exists.
            return ((ArrayListAdapter) getAdapter()).getCount();
        }
        return 0;
    }

    /**
     * When this returns false, an empty query shows the hint instead of starting loaders.
     */
    protected boolean allowsEmptyQuery() {
        return true;
    }

    /**
     * Local-search mode keeps current results while loaders run, and performSearch then asks
     * createFallbackTasks for loaders.
     */
    protected boolean isLocalSearchMode() {
        return false;
    }

    /**
     * Auto-search mode keeps queued batches and re-merges them instead of clearing results.
     */
    protected boolean isAutoSearch() {
        return false;
    }

    /**
     * A null array clears results and stops the search. A null element clears results and stops
     * starting the remaining loaders.
     */
    protected abstract Loader[] createSearchTasks(String str);

    /**
     * Used by performSearch instead of createSearchTasks when loaders are still running. The
     * default null clears the results.
     */
    protected Loader[] createFallbackTasks(String str) {
        return null;
    }

    /**
     * Once forgotten, the cancelled loaders' late callbacks are ignored by onLoaded and
     * onFinished.
     */
    protected final void cancelPendingTasks() {
        for (Loader loader : this.activeTasks) {
            loader.cancel();
        }
        this.activeTasks.clear();
        hideProgress();
    }

    /**
     * Clears every stage in order: loaders, the running merge task (interrupting it), queued
     * batches, items, counts and adapter contents. It then refreshes so the empty state shows.
     */
    public void resetResults() {
        cancelPendingTasks();
        if (this.searchTask != null) {
            this.searchTask.cancelTask(true);
            this.searchTask = null;
        }
        this.pendingResults.clear();
        this.isIdle = true;
        this.items.clear();
        this.filterCounts.clear();
        if (getAdapter() != null) {
            ((ArrayListAdapter) getAdapter()).clearItems();
        }
        hideProgress();
        refreshAdapter();
    }

    /**
     * The count argument is not read here. This is the common step after loaders or a merge
     * finish: update the message, hide progress and refresh.
     */
    protected void onConnectionChanged(int i) {
        updateEmptyState();
        hideProgress();
        refreshAdapter();
    }

    private void updateEmptyState() {
        // For example, with loaders still running the message is blank; with an empty query that
        // is not allowed, the hint shows; otherwise the no-results text shows.
        if (this.emptyMessageView != null && isResumed() && ((ArrayListAdapter) getAdapter()).getCount() <= 0) {
            if (hasPendingTasks()) {
                showEmptyQuery(this.query);
            } else if (TextUtils.isEmpty(this.query) && !allowsEmptyQuery()) {
                showEmptyHint();
            } else {
                showNoResults();
            }
        }
    }

    @Override
    public void onFinished(Loader loader, boolean z) {
        if (this.activeTasks.contains(loader)) {
            this.activeTasks.remove(loader);
            // Completion is reported here only when the last loader finishes and no merge is
            // pending; otherwise the merge task's onResult reports it.
            if (this.activeTasks.isEmpty() && this.isIdle && this.searchTask == null) {
                onConnectionChanged(getItemCount());
            }
            // An address-tree loader that finishes unsuccessfully marks the list for a new search
            // on the next show().
            if (!z && loader instanceof AddressTreeLoader) {
                this.needsReload = true;
            }
        }
    }

    @Override
    public final void onLoaded(Loader loader, ListFilter<E> listFilter) {
        // Batches from loaders that were cancelled or never tracked are dropped.
        if (this.activeTasks.contains(loader)) {
            addResult(listFilter);
        }
    }

    protected final void addResult(ListFilter<E> listFilter) {
        synchronized (this.pendingResults) {
            this.pendingResults.add(listFilter);
        }
        startSearch();
    }

    protected final void startSearch() {
        // Cleared before the check so onFinished cannot report completion while this merge is
        // queued.
        this.isIdle = false;
        // Only one merge task runs at a time. Batches added while it runs are taken up by its loop,
        // or by the next task once it has left it.
        if (this.searchTask == null) {
            this.searchTask = new BackgroundTask<Void, Void, Void>() {
                @Override
                public Void doInBackground(Void... voids) {
                    ListFilter<E> listFilter;
                    // Each batch edits the shared list in arrival order, so later batches see the
                    // changes of earlier ones.
                    while (!AbstractGoToListFragment.this.pendingResults.isEmpty()) {
                        synchronized (AbstractGoToListFragment.this.pendingResults) {
                            listFilter = AbstractGoToListFragment.this.pendingResults.remove(0);
                        }
                        listFilter.apply(AbstractGoToListFragment.this.items);
                    }
                    // The list is sorted once after the queue is drained, and counting follows so
                    // the badges match the sorted list.
                    Collections.sort(AbstractGoToListFragment.this.items, AbstractGoToListFragment.this.comparator);
                    AbstractGoToListFragment.this.countFilters(AbstractGoToListFragment.this.items, AbstractGoToListFragment.this.filterCounts);
                    return null;
                }

                @Override
                public void onResult(Void result) {
                    // searchTask is cleared first so the startSearch call below can create a new
                    // task.
                    AbstractGoToListFragment.this.searchTask = null;
                    AbstractGoToListFragment.this.isIdle = true;
                    AbstractGoToListFragment.this.refreshAdapter();
                    AbstractGoToListFragment.this.updateEmptyState();
                    AbstractGoToListFragment.this.onConnectionChanged(AbstractGoToListFragment.this.getItemCount());
                    // A batch that came after the loop's last check is merged by a new task.
                    if (!AbstractGoToListFragment.this.pendingResults.isEmpty()) {
                        startSearch();
                    }
                }
            };
            this.searchTask.execute(new Void[0]);
            // Progress is hidden again in onResult through onConnectionChanged.
            showProgress();
        }
    }

    // Counts items per type; items of type 0 are not counted.
    protected void countFilters(List<E> list, SparseIntArray sparseIntArray) {
        // Keys are type minus one, so the types 1, 1, 3 and 0 give {0→2, 2→1}. The array is
        // cleared first so no earlier count carries over.
        sparseIntArray.clear();
        for (E e : list) {
            int type = e.getType();
            if (type != 0) {
                sparseIntArray.put(type - 1, sparseIntArray.get(type - 1, 0) + 1);
            }
        }
    }

    protected final void resetSorting() {
        // Every filter returns to its first sorting option, and the comparator is rebuilt from
        // that.
        this.filterSortingStates.clear();
        this.comparator = createComparator();
        refreshAdapter();
    }

    protected final void performSearch() {
        // How current results are treated depends on the mode. Local mode keeps them while loaders
        // run and otherwise clears them; auto mode cancels loaders but re-merges queued batches;
        // any other mode clears everything.
        if (isLocalSearchMode()) {
            if (!hasPendingTasks()) {
                resetResults();
            }
        } else if (isAutoSearch()) {
            cancelPendingTasks();
            startSearch();
        } else {
            resetResults();
        }
        if (this.sortingSelector != null) {
            this.sortingSelector.collapse();
        }
        // An empty query that is not allowed starts nothing and leaves the hint showing.
        if (TextUtils.isEmpty(this.query) && !allowsEmptyQuery()) {
            resetResults();
            updateEmptyState();
        } else if (isResumed()) {
            try {
                // Loaders can only still be running here in local mode, since the other branches
                // cancelled them.
                Loader[] loaders = hasPendingTasks() ? createFallbackTasks(this.query) : createSearchTasks(this.query);
                if (loaders == null) {
                    resetResults();
                    updateEmptyState();
                    return;
                }
                for (Loader loader : loaders) {
                    if (loader != null) {
                        // A loader is tracked only when start returns true; otherwise its
                        // callbacks are ignored.
                        if (loader.start(this)) {
                            this.activeTasks.add(loader);
                        }
                    } else {
                        // resetResults also cancels the loaders already started by this loop, so
                        // no partial search is left running.
                        resetResults();
                        return;
                    }
                }
            } catch (Exception e) {
                // A failure while creating or starting loaders clears results and is logged
                // instead of being thrown.
                resetResults();
                DebugTrace.logException("Exceptions", e);
            }
            if (hasPendingTasks()) {
                showProgress();
            }
            updateEmptyState();
        }
    }

    protected final void selectFilter(Integer num) {
        GoToFilter goToFilter;
        // A null index selects no filter, and the menu highlight is left unchanged.
        if (num == null) {
            goToFilter = null;
        } else {
            goToFilter = getFilterOptions().get(num.intValue());
        }
        if (goToFilter != null) {
            this.filterMenu.setSelectedItem(goToFilter.id);
        }
        // When the stored index differs from num, the comparator is rebuilt and the items are
        // merged again, so their order follows the new filter's sorting.
        if (this.selectedItem != num) {
            this.selectedItem = num;
            this.comparator = createComparator();
            startSearch();
        }
    }

    protected GoToFilter getSelectedFilter() {
        return this.selectedItem == null ? null : getFilterOptions().get(this.selectedItem.intValue());
    }

    @Override
    protected final View getAboveListView() {
        // The selector exists only for subclasses that enable it. The reference is kept so later
        // refreshes and collapses can reach it.
        if (!hasSortingSelector()) {
            return null;
        }
        this.sortingSelector = new SortingSelectorView(getActivity());
        this.sortingSelector.setListener(new SearchSectionListener(this));
        updateSortingSelector();
        return this.sortingSelector;
    }

    protected void onSortingSelected(SearchSection searchSection) {
        if (getSelectedFilter() != null) {
            // The option's order is remembered per filter, so switching back to that filter
            // restores this sorting.
            this.filterSortingStates.put(getSelectedFilter().id, searchSection.order);
        }
        this.comparator = searchSection.comparator;
        startSearch();
        refreshAdapter();
        // Jumps to the first row under the header so the newly sorted results are seen from the
        // top.
        getListView().setSelectionAfterHeaderView();
    }

    @Override
    protected final void onScrollStarted() {
        super.onScrollStarted();
        if (this.sortingSelector != null) {
            this.sortingSelector.collapse();
        }
    }

    protected List<GoToFilter> getFilterOptions() {
        return null;
    }

    public final void onItemChosen(MapPoi mapPoi) {
        hideKeyboard(true);
        // The pick is recorded and reported only when the destination is being chosen; navigation
        // happens for every target.
        if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
            this.eventTracker.markItem(mapPoi);
            Tracker2.dispatch(EventType.DESTINATION_SELECTED, null);
        }
        NavigationController.instance.navigateTo(mapPoi);
    }

    public final void openDetails(MapPoi mapPoi) {
        this.eventTracker.flagItem(mapPoi);
        showFragment(SearchResultDetailsFragment.class, SearchResultDetailsFragment.createArguments(mapPoi));
    }

    protected final boolean hasPendingTasks() {
        return !this.activeTasks.isEmpty();
    }

    protected void showNoResults() {
        this.emptyMessageView.setText(getString(R.string.go_to_no_results_call_to_action));
    }

    protected void showEmptyHint() {
        showNoResults();
    }

    protected void showEmptyQuery(String str) {
        this.emptyMessageView.setText("");
    }

    public final void onLinkClicked(String str) {
        // Only the address link is handled; it opens the go-to menu on its address option.
        if ("mi9://address_master".equalsIgnoreCase(str)) {
            this.navigationState.show(GoToMenuFragment.class, GoToMenuFragment.createArguments(GoToMenuOption.ADDRESS));
        }
    }

    public void openResult(E mapPoi) {
        if (mapPoi instanceof SearchResult) {
            // Location results open a narrower screen by type. A country result whose isCapital()
            // is true opens state search; other countries and states open city search; areas,
            // settlements and zip codes open the address screen; roads open road search; POI
            // categories open the category list; all other types open details.
            switch (((SearchResult) mapPoi).getType2()) {
                case COUNTRY:
                    if (((CountryResult) mapPoi).isCapital()) {
                        showFragment(StateSearchFragment.class, StateSearchFragment.createArguments((SearchResult) mapPoi));
                        return;
                    } else {
                        showFragment(CitySearchFragment.class, CitySearchFragment.createArguments((SearchResult) mapPoi));
                        return;
                    }
                case STATE:
                    showFragment(CitySearchFragment.class, CitySearchFragment.createArguments((SearchResult) mapPoi));
                    return;
                case AREA:
                case SETTLEMENT:
                case ZIP_CODE:
                    showFragment(GoToAddressFragment.class, GoToAddressFragment.newArguments((SearchResult) mapPoi));
                    return;
                case ROAD:
                    showFragment(RoadSearchFragment.class, RoadSearchFragment.createArguments((SearchResult) mapPoi));
                    return;
                case POI_CATEGORY:
                    showFragment(GoToPoiCategoryFragment.class, GoToPoiCategoryFragment.newInstance((PoiCategoryResult) mapPoi));
                    return;
                default:
                    openDetails(mapPoi);
                    return;
            }
        }
        if (mapPoi instanceof HomeWorkFavourite) {
            // A home or work favourite with a valid location sets the matching route target and
            // reopens quick search. Any other item falls through to details.
            if (FavouritesManager.getInstance().isHomeOrWork((HomeWorkFavourite) mapPoi) && ((HomeWorkFavourite) mapPoi).getLocation().isValid()) {
                if (FavouritesManager.getInstance().isHomePoint((HomeWorkFavourite) mapPoi)) {
                    NavigationController.instance.setTarget(RoutePointType.HOME);
                } else {
                    NavigationController.instance.setTarget(RoutePointType.WORK);
                }
                showFragment(QuickSearchFragment.selectFragmentClass());
                return;
            }
        }
        openDetails(mapPoi);
    }

    protected final String getQuery() {
        return this.query;
    }

    protected final List<E> getItems() {
        return this.items;
    }

    protected boolean hasItems() {
        return !this.items.isEmpty();
    }
}
