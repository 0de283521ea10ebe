/*
 * Drives the places entry pane, which holds a location widget, a search button, a carousel of
 * place categories and an offline overlay. The search location starts from
 * Application.getDataSource(), resolved to a result through routeService. Once a city comes back
 * from AddressResultsFragment, that city or highlightCoordinates is used instead, and this choice
 * is saved across recreation. Search and category taps open PlaceSearchFragment with the chosen
 * coordinates, the city and an optional category. The map is highlighted and zoomed to
 * highlightCoordinates, and resetHighlight runs when the pane is hidden, paused or destroyed. A
 * connectivity receiver, registered from onResume to onPause, switches between the content and the
 * overlay.
 */
package com.sysator.ui.go_to.results;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.Callback;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.places2.PlaceCategory;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.go_to.places2.PlaceSearchFragment;
import com.sysator.ui.widgets.HorizontalCarouselWidget;
import com.sysator.ui.widgets.SearchLocationWidget;
import com.sysator.ui.widgets.pane.PaneType;
import com.sysator.utils.string.StringUtils;

public class GoToPlacesFragment2 extends ActionBarFragment {

    /**
     * Filled asynchronously by the resolveLocation callback, or by a city returned in
     * onResultReceived. It may stay null.
     */
    SearchResult searchLocation = null;
    /**
     * Resolved only on the first onCreateView that finds it null. It is not saved in instance
     * state, so a recreated fragment resolves it again.
     */
    Coordinate defaultCoordinates = null;
    /**
     * Set once a city returns through onResultReceived. It decides whether taps use the chosen
     * city's coordinates or defaultCoordinates.
     */
    boolean userChangedSearchLocation = false;


    private View netAvailableContent;
    private View noNetOverlay;
    private SearchLocationWidget searchButton;
    private HorizontalCarouselWidget carousel;
    TextView categoryHint;
    private Coordinate highlightCoordinates;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored fragment gets back all three saved values. A fresh one starts highlighting at
        // the data source coordinates.
        if (savedInstanceState != null) {
            highlightCoordinates = (Coordinate) savedInstanceState.getSerializable("highlightCoordinates");
            searchLocation = (SearchResult) savedInstanceState.getSerializable("searchLocation");
            userChangedSearchLocation = savedInstanceState.getBoolean("userHasChangedSearchLocation");
        } else {
            highlightCoordinates = Application.getDataSource();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("highlightCoordinates", highlightCoordinates);
        outState.putBoolean("userHasChangedSearchLocation", userChangedSearchLocation);
        outState.putSerializable("searchLocation", searchLocation);
    }

    @Override
    protected final void onLayoutReady() {
        // Highlighting here happens only after show() has set resumed.
        if (resumed) {
            getHeaderChild();
        }
        super.onLayoutReady();
    }

    @Override
    public final void show() {
        super.show();
        // resumed is set before the overlay refresh, so a later onLayoutReady will highlight the
        // map.
        resumed = true;
        onDismissed2();
    }

    @Override
    public final void onSheetHidden() {
        super.onSheetHidden();
        resumed = false;
        mapService.resetHighlight();
    }
    /**
     * Set only by show() and cleared by onSheetHidden and onPause. onResume leaves it unchanged.
     */
    boolean resumed = false;

    @Override
    public void onResume() {
        super.onResume();
        // Registration here pairs with the unregister call in onPause.
        getActivity().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        getActivity().unregisterReceiver(connectivityReceiver);
        mapService.resetHighlight();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapService.resetHighlight();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned is the one from super. The content layout is attached inside its body
        // container.
        View fragmentBody = super.onCreateView(inflater, container, savedInstanceState);

        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.tuttocitta_fragment, getBodyContainer(), true);

        locationWidget = (SearchLocationWidget) contentView.findViewById(R.id.search_location_widget_widget);
        locationWidget.setAroundPlacesHint();
        // Tapping the location widget runs showNoMapError, which chooses its action from the
        // licensing state.
        locationWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNoMapError();
            }
        });
        // A city the user chose is shown directly. Otherwise the default coordinates are resolved,
        // and only the second line of text is set.
        if (userChangedSearchLocation) {
            locationWidget.setLocation(searchLocation);
        } else {
            if (defaultCoordinates == null) {
                defaultCoordinates = Application.getDataSource();
                // Only a non-null result replaces searchLocation, and the widget is not updated
                // from inside the callback.
                routeService.resolveLocation(defaultCoordinates, true, new com.sysator.common.base.Callback<SearchResult>() {
                    @Override
                    public void onResult(SearchResult result) {
                        if (result != null) {
                            searchLocation = result;
                        }
                    }
                });
            }
            // The select-location hint appears only when no search location exists and the default
            // coordinates are invalid. Otherwise the current-location label is shown.
            if (searchLocation == null && !defaultCoordinates.isValid()) {
                locationWidget.setSecondLine(getString(R.string.go_to_places_around_select_location_hint));
            } else {
                locationWidget.setSecondLine(getString(R.string.go_to_places_around_current_location_lbl));
            }
        }

        categoryHint = (TextView) contentView.findViewById(R.id.tuttocitta_category_hint);
        searchButton = (SearchLocationWidget) contentView.findViewById(R.id.tuttocitta_cerca_btn);
        searchButton.setGlobalSearchHint();
        searchButton.setSecondLine((String) null);
        searchButton.setAccentColor(MenuButtonFactory.getColor(R.color.GO_TO_PLACES_SEARCH));
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A returned result may carry no city, so a null searchLocation falls back to the
                // highlight coordinates set by onResultReceived.
                Coordinate location = userChangedSearchLocation ? (searchLocation != null ? searchLocation.getLocation() : highlightCoordinates) : defaultCoordinates;
                showFragment(PlaceSearchFragment.class, PlaceSearchFragment.createArguments(location, searchLocation, null));
            }
        });
        carousel = (HorizontalCarouselWidget) contentView.findViewById(R.id.tuttocitta_carousel);
        // Each PlaceCategory gets its click and touch listeners by ordinal, so the carousel's item
        // positions follow the enum's order.
        for (final PlaceCategory placeCategory : PlaceCategory.values()) {
            carousel.setItemOnClickListener(placeCategory.ordinal(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This uses the same coordinate choice as the search button, and also passes
                    // the tapped category.
                    Coordinate location = userChangedSearchLocation ? (searchLocation != null ? searchLocation.getLocation() : highlightCoordinates) : defaultCoordinates;
                    showFragment(PlaceSearchFragment.class, PlaceSearchFragment.createArguments(location, searchLocation, placeCategory));
                }
            });

            carousel.setItemOnTouchListener(placeCategory.ordinal(), new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The category label shows while an item is pressed or dragged and hides on up
                    // or cancel. Returning false leaves the event unconsumed, so the click
                    // listener still fires.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_CANCEL:
                            categoryHint.setVisibility(View.INVISIBLE);
                            break;

                        case MotionEvent.ACTION_DOWN:
                        case MotionEvent.ACTION_MOVE:
                            categoryHint.setText(placeCategory.labelResId);
                            categoryHint.setVisibility(View.VISIBLE);
                            break;

                        case MotionEvent.ACTION_UP:
                            categoryHint.setVisibility(View.INVISIBLE);
                            break;
                    }
                    return false;
                }
            });
        }
        netAvailableContent = contentView.findViewById(R.id.tuttocitta_net_available_content);
        noNetOverlay = contentView.findViewById(R.id.tuttocitta_no_net_available_overlay);
        // This must come after the two views are looked up, because onDismissed2 sets their
        // visibility.
        onDismissed2();

        return fragmentBody;
    }

    private SearchLocationWidget locationWidget = null;

    private final BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is not resumed are ignored.
            if (isResumed()) {
                onDismissed2();
            }
        }
    };

    @Override
    protected final int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    protected final void onResultReceived(Bundle result) {
        // Only bundles from AddressResultsFragment are handled. When SELECTED_CITY is null,
        // highlighting falls back to the data source coordinates; otherwise it uses the city's
        // location. The map is then highlighted again.
        if (result != null && result.getString("ResultFragmentName").equals(AddressResultsFragment.class.getName())) {
            searchLocation = (SearchResult) result.get("SELECTED_CITY");
            locationWidget.setLocation(searchLocation);
            userChangedSearchLocation = true;
            if (searchLocation == null) {
                highlightCoordinates = Application.getDataSource();
            } else {
                highlightCoordinates = searchLocation.getLocation();
            }
            getHeaderChild();
        }
    }

    private void getHeaderChild() {
        // The visible rect is set before highlighting and zooming. zoomToPoint is called even when
        // highlightCoordinates is null, while the highlight key is built only for non-null
        // coordinates.
        mapService.setVisibleRect(computeDrawerRect());
        MapController map = mapService;
        Coordinate location = highlightCoordinates;
        if (location != null) {
            // The key is "[lon,lat]" formatted in the US locale, so decimals use a period. For
            // example, lon 12.5 and lat 41.9 give "[12.5,41.9]".
            String key = StringUtils.formatUsLocale("[%s,%s]", location.getLon(), location.getLat());
            map.highlightCoordinates(key);
        }
        map.zoomToPoint(highlightCoordinates);
    }

    private void showNoMapError() {
        // Dispatches on licensing state: a refresh opens address results, zero installed maps
        // and any other missing map open the store.
        if (LicensingManager.needsRefresh()) {
            showFragment(AddressResultsFragment.class, AddressResultsFragment.createArguments(searchLocation));
        } else if (LicensingManager.countByType(ProductKind.MAP) == 0) {
            // No map installed
            Application.getNotificationCenter().enqueue(NotificationData.createWarningWithCallback(R.string.go_to_places_no_map_error_title, R.string.go_to_places_no_map_error_msg,
                    new Callback() {
                        @Override
                        public void execute() {
                            // Accepting the warning opens the activity's secondary fragment.
                            Application.getMapActivity().showSecondaryFragment();
                        }
                    }
            ));
        } else if (!LicensingManager.needsRefresh()) {
            Application.getNotificationCenter().enqueue(NotificationData.createWarningWithCallback(R.string.go_to_places_no_map_error_title, R.string.go_to_places_no_map_error_msg,
                    new Callback() {
                        @Override
                        public void execute() {
                            Application.getMapActivity().showSecondaryFragment();
                        }
                    }
            ));
        } else {
            Application.getNotificationCenter().enqueue(NotificationData.createWarningWithCallback(R.string.go_to_places_no_map_for_location_error_title, R.string.go_to_places_no_map_for_location_error_msg,
                    new Callback() {
                        @Override
                        public void execute() {
                            showNoMapError();
                        }
                    }));
        }
    }

    /**
     * Shows either the content or the offline overlay, depending on NetworkStateMonitor. It runs
     * from show(), onCreateView and the connectivity receiver.
     */
    final void onDismissed2() {
        if (NetworkStateMonitor.instance.isConnected()) {
            noNetOverlay.setVisibility(View.GONE);
            netAvailableContent.setVisibility(View.VISIBLE);
        } else {
            noNetOverlay.setVisibility(View.VISIBLE);
            netAvailableContent.setVisibility(View.GONE);
        }
    }
}
