/*
 * Routes taps on GoToPlacesFragment's grid by item type. ACTION rows open the all-places list or
 * the category picker, PROVIDER rows open a provider search or its login, and CATEGORY rows open
 * category results. Every tap first records the grid's scroll position so show() can restore it,
 * and items whose payload is a PoiCategoryResult send a POI_CATEGORY_SELECTED tracking event.
 * Where no screen can open, the fragment's showNoMapError or the map activity's network error is
 * shown instead.
 */
package com.sysator.ui.go_to.results;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.results.ResultType;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingParam;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.ui.go_to.connectors.GoToConnectorFragment;
import com.sysator.ui.go_to.places2.GoToPoiCategoryFragment;
import com.sysator.ui.go_to.places2.PlaceCategoriesFragment;
import com.sysator.ui.go_to.places.lists.adapters.OnPlaceClickListener;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItem;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItemType;
import com.sysator.ui.social.SocialLoginFragment;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

final class PlaceClickListener implements OnPlaceClickListener {

    final GoToPlacesFragment fragment;

    PlaceClickListener(GoToPlacesFragment a) {
        fragment = a;
    }

    @Override
    public final void onItemSelected(PlaceItem item) {
        fragment.firstVisiblePosition = fragment.gridView.getFirstVisiblePosition();

        if (item != null) {
            Map<TrackingParam, Object> c = new HashMap<TrackingParam, Object>();
            // Only CategoriesCallback sets a payload, so action, provider and built-in category
            // rows skip tracking.
            PoiCategoryResult category = (PoiCategoryResult) item.getPayload();
            if (category != null) {
                c.put(TrackingParam.POI_CATEGORY,
                        category.getCategoryName());
                Tracker2.dispatch(EventType.POI_CATEGORY_SELECTED, c);
            }

            // coordinate is used only for provider searches. It is set from a Coordinate location
            // or from a SettlementResult's location, and stays null for any other SearchResult.
            Coordinate coordinate = null;

            if (fragment.searchLocation != null)
                if (fragment.searchLocation instanceof Coordinate)
                    coordinate = (Coordinate) fragment.searchLocation;
                else if (fragment.searchLocation instanceof SettlementResult)
                    coordinate = ((SettlementResult) fragment.searchLocation)
                            .getLocation();


            if (item.getType() == PlaceItemType.ACTION) {
                // With a Coordinate location, being offline shows the network error and being
                // online shows the no-map warning. A SearchResult opens the places2 list for that
                // location with no category. A null location does nothing.
                if (item.getId() == GoToPlacesFragment.allItemId) {
                    if (fragment.searchLocation instanceof Coordinate) {
                        if (!NetworkStateMonitor.instance.isConnected()) {
                            Application.getMapActivity();
                            Cor3MapActivity.showNetworkError();
                        } else
                            fragment.showNoMapError();
                    } else if (fragment.searchLocation instanceof SearchResult) {
                        fragment.showFragment(
                                com.sysator.ui.go_to.places2.GoToPlacesFragment
                                        .updateSortingSelector(),
                                com.sysator.ui.go_to.places2.GoToPlacesFragment
                                        .createArguments(
                                                (SearchResult) fragment.searchLocation,
                                                null));
                    }
                } else if (item.getId() == GoToPlacesFragment.addMoreItemId) {
                    fragment.showFragment(PlaceCategoriesFragment.class);
                }
            } else if (item.getType() == PlaceItemType.PROVIDER) {
                // Provider row ids are enum ordinals, so ordinal 3 maps back to
                // ProviderType.values()[3]. Negative ids are skipped, and an id past the enum's
                // size throws IndexOutOfBoundsException, which is logged.
                if (item.getId() >= 0)
                    try {
                        int connectorTypeId = Long.valueOf(item.getId()).intValue();

                        ProviderType connectorType = ProviderType.values()[connectorTypeId];
                        SearchProvider connector = SearchProviderRegistry
                                .getProvider(connectorType);
                        // A provider that needs auth but is not authorized leads to
                        // SocialLoginFragment when online, and to the network error when offline.
                        if (connector.requiresAuth() && !connector.isAuthorized()) { // -- we need to authenticate
                            if (!NetworkStateMonitor.instance.isConnected()) {
                                Application.getMapActivity();
                                Cor3MapActivity.showNetworkError();
                            } else {
                                SearchProvider module = SearchProviderRegistry
                                        .getProvider(connectorType);
                                if (module != null) {
                                    fragment.showFragment(SocialLoginFragment.class,
                                            SocialLoginFragment
                                                    .newArguments(connectorType));
                                }
                            }
                        } else { // -- already authenticated or not required
                            // An authorized provider needs a SearchResult location and a
                            // connection. The search is limited to this one provider type for
                            // PLACE results around coordinate, which here is non-null only for a
                            // SettlementResult location.
                            if (fragment.searchLocation instanceof Coordinate) {
                                fragment.showNoMapError();
                            } else if (fragment.searchLocation instanceof SearchResult) {
                                if (!NetworkStateMonitor.instance
                                        .isConnected()) {
                                    Application.getMapActivity();
                                    Cor3MapActivity.showNetworkError();
                                } else
                                    fragment.showFragment(
                                            GoToConnectorFragment
                                                    .updateSortingSelector(),
                                            GoToConnectorFragment
                                                    .newArguments(
                                                            ResultType.PLACE,
                                                            EnumSet.of(connectorType),
                                                            coordinate,
                                                            false)
                                    );
                            }
                        }
                    } catch (IndexOutOfBoundsException ex) {
                        DebugTrace.logException("Exceptions", ex);
                    }
            } else if (item.getType() == PlaceItemType.CATEGORY) {

                // Categories open only for a SettlementResult location and a category of the map
                // data (the built-in tiles shown without an installed map have none). It becomes the
                // parent category, and searchable, selectable categories open their own fragment,
                // while others open place results.
                if (fragment.searchLocation == null
                        || !(fragment.searchLocation instanceof SettlementResult) || item.getPayload() == null) {
                    fragment.showNoMapError();
                } else {
                    SearchResult parentCategory = null;
                    Object searchLocation = fragment.searchLocation;
                    if (item.getType() == PlaceItemType.CATEGORY) {
                        if (searchLocation == null)
                            parentCategory = null;
                        else if (searchLocation instanceof SearchResult) {
                            parentCategory = ((SearchResult) searchLocation);
                            // The shared payload object is changed in place: its parent becomes
                            // the location before either screen opens.
                            category = ((PoiCategoryResult) item.getPayload());
                            category.setParentCategory(parentCategory);
                            // For example, a category that is selectable but not searchable opens
                            // the places2 list filtered by that category under the location.
                            if (category.isSelectable2() && category.isSearchable()) {
                                fragment.showFragment(GoToPoiCategoryFragment.class,
                                        GoToPoiCategoryFragment.newInstance(category));
                            } else {
                                fragment.showFragment(
                                        com.sysator.ui.go_to.places2.GoToPlacesFragment
                                                .updateSortingSelector(),
                                        com.sysator.ui.go_to.places2.GoToPlacesFragment
                                                .createArguments(
                                                        parentCategory,
                                                        category));
                            }
                        }
                    }
                }
            }
        }
    }
}
