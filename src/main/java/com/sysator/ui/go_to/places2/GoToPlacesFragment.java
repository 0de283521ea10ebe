/*
 * Builds a place search around one search location, covering either all places or one POI
 * category, with both read from the argument bundle. createArguments fills the bundle and onCreate
 * reads it back, so category and searchLocation are set before the action bar or search tasks use
 * them. With no category it runs two loaders: an address-tree request and a PLACE-type search in
 * an area around the location. With a category it runs one category request. updateSortingSelector
 * picks which fragment class to open from the current settings.
 */
package com.sysator.ui.go_to.places2;

import android.os.Bundle;

import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.ResultLoader;

import java.util.EnumSet;
import java.util.Locale;

public class GoToPlacesFragment extends AbstractGoToListFragment<MapPoi> {
    /**
     * A null category means all-places mode, which changes the tracking screen, the search hint,
     * local search mode and which loaders are built.
     */
    protected PoiCategoryResult category;
    protected SearchResult searchLocation;

    /**
     * Yellow pages wins only when it is both available and enabled, then country places when it is
     * available, else this class. For example, yellow pages available but disabled with country
     * places available gives GoToCountryPlacesFragment.
     */
    public static final Class<? extends GoToPlacesFragment> updateSortingSelector() {
        return (AppSettings.navigationSettings.yellowPages.isAvailable() && AppSettings.navigationSettings.yellowPages.isEnabled()) ? GoToYellowPagesFragment.class : AppSettings.navigationSettings.countryPlaces.isAvailable() ? GoToCountryPlacesFragment.class : GoToPlacesFragment.class;
    }

    @Override
    protected final TrackingScreen getScreenType() {
        // Only all-places mode reports a fixed screen; a category view keeps the superclass screen
        // type.
        return this.category == null ? TrackingScreen.GO_TO_PLACES_ALL : super.getScreenType();
    }

    /**
     * The keys must match those read in onCreate; passing a null category produces all-places
     * mode.
     */
    public static Bundle createArguments(SearchResult cor3SearchResult, PoiCategoryResult poiCategoryResult) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("POI_CATEGORY", poiCategoryResult);
        bundle.putSerializable("SEARCH_LOCATION", cor3SearchResult);
        return bundle;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Both values come from the bundle built by createArguments and are read once, before any
        // search task is created.
        this.searchLocation = (SearchResult) getArguments().getSerializable("SEARCH_LOCATION");
        this.category = (PoiCategoryResult) getArguments().getSerializable("POI_CATEGORY");
    }

    @Override
    public final void setupActionBar() {
        super.setupActionBar();
        if (this.category == null) {
            this.searchActionBar.setHint(getString(R.string.go_to_all_places_search_hint));
        } else {
            this.searchActionBar.setHint(this.category.getLabel());
        }
    }

    public boolean allowsGlobalSearch() {
        return false;
    }

    @Override
    protected boolean allowsEmptyQuery() {
        return true;
    }

    @Override
    protected boolean isLocalSearchMode() {
        // Local search mode is on exactly when a category is shown.
        return this.category != null;
    }

    @Override
    protected Loader[] createSearchTasks(String str) {
        Loader[] loaderArr;
        if (this.category == null) {
            // If building either request throws, for instance when searchLocation is null and
            // getLocation fails, the method returns null rather than a half-filled array.
            try {
                loaderArr = new Loader[2];
                loaderArr[0] = new AddressTreeLoader(null, this.routeService.createItemRequest(this.searchLocation, str));
                SearchRequest request = new SearchRequest();
                request.types = EnumSet.of(ResultType.PLACE);
                // setArea returns the request that receives the query and language, with 40000
                // passed as the area size around the location.
                SearchRequest placeRequest = request.setArea(this.searchLocation.getLocation(), 40000);
                placeRequest.query = str;
                // The language code comes from the device default locale, such as "es" for a
                // Spanish locale.
                placeRequest.language = Locale.getDefault().getLanguage();
                loaderArr[1] = new ResultLoader(placeRequest);
            } catch (Exception e) {
                loaderArr = null;
            }
        } else {
            loaderArr = new Loader[1];
            // The category request carries the category's parent, the category itself and the
            // typed text.
            loaderArr[0] = new AddressTreeLoader(null, this.routeService.createRouteRequest(this.category.getParentCategory(), this.category, str));
        }
        return loaderArr;
    }

    @Override
    protected final Loader[] createFallbackTasks(String str) {
        // The fallback ignores both location and category and searches addresses by text alone.
        return new Loader[]{new AddressTreeLoader(null, this.routeService.createAddressSearchRequest(str))};
    }
}
