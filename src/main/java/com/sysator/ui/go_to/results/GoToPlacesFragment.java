/*
 * Builds the go-to places grid: a fixed "all" row, an "add more" row, a row for each preferred
 * local place provider, and category rows. Category rows come either from an asynchronous fetch
 * handled by CategoriesCallback or from the built-in CategoryTable. The search location is a
 * Coordinate or a SearchResult. It survives recreation, is shown in the location widget and is
 * replaced by AddressResultsFragment results, and its highlight point is drawn and zoomed to on
 * the map while the sheet is active. The listeners and callbacks in this package read and write
 * the package-private fields searchLocation, gridView, adapter, firstVisiblePosition and
 * categoriesLoaded. onCreateView creates gridView and adapter, and onResume relies on both.
 */
package com.sysator.ui.go_to.results;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.GridView;

import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.results.ResultType;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.categories.CategoryTable;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.go_to.places2.PlaceCategoriesFragment;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItem;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItemType;
import com.sysator.ui.go_to.places.lists.adapters.PlacesAdapter;
import com.sysator.ui.go_to.places.lists.adapters.SortOrder;
import com.sysator.ui.widgets.SearchLocationWidget;
import com.sysator.ui.widgets.pane.PaneType;

/**
 * allItemId and addMoreItemId sit at the two ends of the long range, away from provider row ids,
 * which are non-negative enum ordinals; PlaceClickListener compares ACTION item ids against these
 * two values.
 */
public class GoToPlacesFragment extends ActionBarFragment {

    // Id of the action row that shows all places
    static long allItemId = -9223372036854775807L;

    // Id of the action row that opens the category picker
    static long addMoreItemId = 9223372036854775806L;

    private SearchLocationWidget searchLocationWidget = null;
    /**
     * This is held as Object because it may be a Coordinate or a SearchResult; every reader tests
     * its runtime type with instanceof, and that type decides what is saved, what the widget shows
     * and what a tap opens.
     */
    Object searchLocation = null;
    /**
     * This becomes true only after a pick from AddressResultsFragment; only then does onCreateView
     * show a SearchResult's formatted name instead of a generic label.
     */
    private boolean userHasChangedSearchLocation = false;
    GridView gridView;

    private Coordinate highlightCoordinates;
    PlacesAdapter adapter;

    /**
     * -1 means there is no scroll position to restore. PlaceClickListener records the position
     * before leaving, onCreateView restores it from saved state, and show() applies it.
     */
    int firstVisiblePosition = -1;

    /**
     * True between show() and onSheetHidden() or onPause(); onLayoutReady re-highlights the map
     * only while this is true.
     */
    private boolean active = false;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("highlightCoordinates",
                highlightCoordinates);
        outState.putBoolean("userHasChangedSearchLocation",
                userHasChangedSearchLocation);
        // Only Coordinate and SearchResult locations are saved; a location of any other type is
        // null after recreation.
        if (searchLocation instanceof Coordinate)
            outState.putSerializable("searchLocation",
                    (Coordinate) searchLocation);
        else if (searchLocation instanceof SearchResult)
            outState.putSerializable("searchLocation",
                    (SearchResult) searchLocation);
        // Stores -1 when no grid view was created, matching the "nothing to restore" value.
        outState.putInt("firstVisiblePosition",
                gridView == null ? -1 : gridView.getFirstVisiblePosition());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is restored first, but whenever the fragment has arguments the SEARCH_RESULT
        // argument overwrites searchLocation, even when that argument is null. In that null case
        // highlightCoordinates falls back to Application.getDataSource().
        if (savedInstanceState != null) {
            highlightCoordinates = (Coordinate) savedInstanceState
                    .getSerializable("highlightCoordinates");
            searchLocation = savedInstanceState.getSerializable("searchLocation");
            userHasChangedSearchLocation = savedInstanceState
                    .getBoolean("userHasChangedSearchLocation");
        } else
            highlightCoordinates = Application
                    .getDataSource();
        Bundle args = getArguments();
        if (args != null) {
            searchLocation = args.getSerializable("SEARCH_RESULT");
            if (searchLocation == null) {
                highlightCoordinates = Application
                        .getDataSource();
            } else {
                // A Coordinate location is copied into a new Coordinate object rather than shared;
                // a SearchResult supplies its own location.
                if (searchLocation instanceof Coordinate)
                    highlightCoordinates = new Coordinate(
                            ((Coordinate) searchLocation).getLon(),
                            ((Coordinate) searchLocation).getLat());
                else if (searchLocation instanceof SearchResult)
                    highlightCoordinates = ((SearchResult) searchLocation)
                            .getLocation();
            }
        }

    }

    @Override
    protected final void onLayoutReady() {
        // getHeaderChild uses computeDrawerRect(), so the highlight runs here once layout is
        // ready, and only while the sheet is active.
        if (active)
            getHeaderChild();
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_PLACES;
    }

    @Override
    public final void show() {
        super.show();
        // gridView exists at this point because onCreateView has already run.
        if (firstVisiblePosition != -1)
            gridView.setSelection(firstVisiblePosition);
        active = true;
    }

    @Override
    public final void onSheetHidden() {
        super.onSheetHidden();
        active = false;
        // This clears the highlight that getHeaderChild drew.
        mapService.resetHighlight();
    };

    @Override
    public void onPause() {
        super.onPause();
        active = false;
        routeService.reset();
        mapService.resetHighlight();
    };

    boolean categoriesLoaded = false;

    @Override
    public void onResume() {
        super.onResume();
        // The grid is hidden here and shown again about 100 ms later by GridRevealHandler, which
        // also hides the progress indicator.
        gridView.setVisibility(View.GONE);
        if (!categoriesLoaded) {
            // When needsRefresh() is true, the categories arrive later through CategoriesCallback,
            // which sets categoriesLoaded. Otherwise the CategoryTable rows are added at once and
            // categoriesLoaded stays false, so this branch runs again on every resume.
            if (LicensingManager.needsRefresh()) {
                showProgress();
                categoriesLoaded = false;

                // The icon size comes from the theme's cell_icon_size attribute and is passed to
                // the fetch.
                int imageSize = MenuButtonFactory
                        .getStyleDimension(R.attr.cell_icon_size);

                // Load the categories asynchronously

                routeService.fetchEntries(imageSize,
                        new CategoriesCallback(this));
            } else {
                // Each row holds the id in v[0] and a string resource for the label in v[1]; v[2]
                // fills the same constructor slot as the action rows' icon attributes. The name is
                // "T" followed by the id, so id 42 gives "T42".
                for (int[] v : CategoryTable.CATEGORIES) {
                    long categoryId = v[0];
                    String categoryName = "T" + categoryId;

                    String categoryLbl = getResources().getString(v[1]);
                    PlaceItem item = new PlaceItem(categoryId,
                            PlaceItemType.CATEGORY, categoryLbl, v[2]);
                    // Ranks used here are 0 for the all row, 1 for providers and 2 for categories,
                    // with addMoreItemId for the more row.
                    item.setRank(2);
                    adapter.setItemSelected(
                            item,
                            PlaceCategoriesFragment.containsCategory(
                                    categoryName,null));
                }
                adapter.sortItems();
                adapter.notifyDataSetChanged();
            }
        }

        // The handler is bound to the calling thread's looper, and what = 1 is the only code
        // GridRevealHandler acts on.
        Handler h = new GridRevealHandler(this);
        Message msg = new Message();
        msg.what = 1;
        h.sendMessageDelayed(msg, 100);
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This uses the adapter created in onCreateView.
        adapter.clear();
        routeService.reset();
        mapService.resetHighlight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View parentView = super.onCreateView(inflater, container,
                savedInstanceState);

        // With attachToRoot set to true, inflate returns the body container itself, so the lookups
        // below search the whole container.
        ViewGroup body = (ViewGroup) inflater.inflate(
                R.layout.linear_layout_grid_view_controller, getBodyContainer(),
                true);

        gridView = (GridView) body.findViewById(R.id.grid_view_grid);

        ViewStub searchLocationViewStub = (ViewStub) body
                .findViewById(R.id.view_stub_top_widget);
        searchLocationViewStub
                .setLayoutResource(R.layout.linear_layout_search_location_widget_wrapper);
        View searchLocationContainer = searchLocationViewStub.inflate();

        searchLocationContainer.setVisibility(View.VISIBLE);

        searchLocationWidget = (SearchLocationWidget) body
                .findViewById(R.id.search_location_widget_widget);

        searchLocationWidget.setOnClickListener(new LocationClickListener(this));

        // The widget's second line is chosen as follows. A user-picked SearchResult shows its
        // formatted name. No location at all falls back to the data source coordinate and starts a
        // lookup. A Coordinate shows the select-location hint when either axis equals
        // 0x100000000L, and the current-location label otherwise. Any other case shows the
        // current-location label.
        if (userHasChangedSearchLocation && searchLocation instanceof SearchResult) {
            searchLocationWidget
                    .setSecondLine(formatLocationName((SearchResult) searchLocation));

        } else if (searchLocation == null) {
            Coordinate mapCenter = Application.getDataSource();
            // The Coordinate is stored before the lookup, so searchLocation stays a Coordinate
            // unless SearchLocationCallback later replaces it with a non-null SearchResult.
            searchLocation = mapCenter;

            if (mapCenter.getLat() == 0x100000000L
                    || mapCenter.getLon() == 0x100000000L) {
                searchLocationWidget
                        .setSecondLine(getString(R.string.go_to_places_around_select_location_hint));
            } else {
                searchLocationWidget
                        .setSecondLine(getString(R.string.go_to_places_around_current_location_lbl));
            }

            SearchLocationCallback cb = new SearchLocationCallback(this);
            // SearchLocationCallback only assigns searchLocation; it leaves the widget text as set
            // here.
            routeService.loadWithCallback(mapCenter, true, cb);
        } else if (searchLocation instanceof Coordinate) {
            Coordinate c = ((Coordinate) searchLocation);
            if (c.getLat() == 0x100000000L || c.getLon() == 0x100000000L) {
                searchLocationWidget
                        .setSecondLine(getString(R.string.go_to_places_around_select_location_hint));
            } else {
                searchLocationWidget
                        .setSecondLine(getString(R.string.go_to_places_around_current_location_lbl));
            }
        } else {
            searchLocationWidget
                    .setSecondLine(getString(R.string.go_to_places_around_current_location_lbl));
        }

        // The adapter is rebuilt on every view creation, so this flag is reset to make the next
        // onResume refill the categories.
        categoriesLoaded = false;
        adapter = new PlacesAdapter(new PlaceClickListener(this));
        gridView.setAdapter(adapter);

        // Adding the all row
        PlaceItem allItem = new PlaceItem(allItemId,
                PlaceItemType.ACTION,
                getString(R.string.go_to_places_all_btn),
                R.attr.list_icon);
        allItem.setRank(0);
        adapter.setItemSelected(allItem, true);

        // Adding the more row
        PlaceItem moreItem = new PlaceItem(addMoreItemId,
                PlaceItemType.ACTION,
                getString(R.string.go_to_places_add_more_categories_btn),
                R.attr.add_small_icon,
                SortOrder.MODE_RANKED);
        // The more row's rank is addMoreItemId itself, far above the ranks 0, 1 and 2 given to the
        // other rows, and it is the only row built with SortOrder.MODE_RANKED.
        moreItem.setRank(addMoreItemId);
        adapter.setItemSelected(moreItem, true);

        // Adding the place connectors
        for (SearchProvider connector : SearchProviderRegistry.getAllProviders()) {
            // Only preferred providers that support PLACE are handled. A local one gets a row with
            // its normal icon when it needs no auth or is already authorized, and its 1x1 off icon
            // otherwise. A non-local one has any provider row with its ordinal removed.
            if (connector.supportsCategory(ResultType.PLACE)
                    && connector.isPreferred())
                if (connector.isLocal()) {
                    boolean white = !connector.requiresAuth() || connector.isAuthorized();
                    PlaceItem connectorActionItem = new PlaceItem(
                            connector.getType().ordinal(),
                            PlaceItemType.PROVIDER,
                            getString(connector.getNameResId()),
                            white ? connector.getIcon() : connector.getWidgetIconOff1x1());
                    connectorActionItem.setLastUsed(connector.getSortOrder());
                    connectorActionItem.setRank(1);
                    adapter.setItemSelected(connectorActionItem, true);
                } else {
                    adapter.removeItem(
                            PlaceItemType.PROVIDER,
                            connector.getType().ordinal());
                }
        }

        adapter.sortItems();
        adapter.notifyDataSetChanged();



        // show() applies this value later; it is read here, after the adapter has been filled.
        if (savedInstanceState != null
                && savedInstanceState.containsKey("firstVisiblePosition"))
            firstVisiblePosition = savedInstanceState
                    .getInt("firstVisiblePosition");

        return parentView;
    }

    @Override
    protected final int getDefaultOffset() {
        return PaneType.GRID_OFFSET;
    }

    @Override
    protected final void onResultReceived(Bundle args) {
        // Only results from AddressResultsFragment are handled. The SELECTED_CITY value replaces
        // searchLocation even when it is null, and the map is re-highlighted straight away.
        if (args != null
                && args.getString("ResultFragmentName").equals(
                AddressResultsFragment.class.getName())) {

            Object poi = args.get("SELECTED_CITY");
            searchLocation = poi;
            if (poi instanceof SearchResult)
                searchLocationWidget
                        .setSecondLine(formatLocationName((SearchResult) poi));
            else
                searchLocationWidget
                        .setSecondLine(getString(R.string.go_to_places_around_current_location_lbl));
            userHasChangedSearchLocation = true;
            // A null pick falls back to the data source coordinate, as onCreate does.
            if (poi == null)
                highlightCoordinates = Application
                        .getDataSource();
            else if (poi instanceof Coordinate)
                highlightCoordinates = new Coordinate(((Coordinate) poi)
                        .getLon(), ((Coordinate) poi).getLat());
            else if (poi instanceof SearchResult)
                highlightCoordinates = ((SearchResult) poi).getLocation();

            getHeaderChild();
        }
    }

    /**
     * For example, label "Alpha" with region "East" gives "Alpha, East"; an empty or null region
     * gives just "Alpha".
     */
    private static String formatLocationName(SearchResult city) {
        String region = city.getRegion();
        return TextUtils.isEmpty(region) ?
                city.getLabel() :
                String.format("%s, %s", city.getLabel(), region);
    }

    /**
     * Limits the map to the drawer rect, highlights highlightCoordinates as "[lon,lat]" built with
     * %s, then zooms to that point; highlightCoordinates must be non-null.
     */
    private final void getHeaderChild() {
        mapService.setVisibleRect(computeDrawerRect());
        String format = String.format("[%s,%s]", highlightCoordinates.getLon(),
                highlightCoordinates.getLat());
        mapService.highlightCoordinates(format);
        mapService.zoomToPoint(highlightCoordinates);
    }

    /**
     * Chooses one of three warnings. With no MAP products licensed, the action runs
     * ShowSecondaryCallback. With maps present but needsRefresh() false, the same message runs
     * ShowMeCallback. Otherwise a no-map-for-location message runs RetryLocationCallback.
     */
    final void showNoMapError() {
        boolean hasMaps = LicensingManager.countByType(ProductKind.MAP) != 0;
        if (!hasMaps) {
            Application.getNotificationCenter()
                    .enqueue(NotificationData
                                    .createWarningWithCallback(
                                            R.string.go_to_places_no_map_error_title,
                                            R.string.go_to_places_no_map_error_msg,
                                            new ShowSecondaryCallback(this)
                                    )
                    );
        } else if (!LicensingManager.needsRefresh()) {
            Application
                    .getNotificationCenter()
                    .enqueue(NotificationData
                                    .createWarningWithCallback(
                                            R.string.go_to_places_no_map_error_title,
                                            R.string.go_to_places_no_map_error_msg,
                                            new ShowMeCallback(this)
                                    )
                    );
        } else {
            Application.getNotificationCenter().enqueue(
                    NotificationData.createWarningWithCallback(
                            R.string.go_to_places_no_map_for_location_error_title,
                            R.string.go_to_places_no_map_for_location_error_msg,
                            new RetryLocationCallback(this)
                    )
            );
        }
    }

}
