/*
 * Lists parking near the itinerary's origin, or near the data source position when there is no
 * origin. createSearchTasks asks routeService to load that area, then builds one AddressTreeLoader
 * over a nearby request for two categories along the active itinerary. With no results, the empty
 * view shows a linked call to action. Tapping it opens GoToPlacesFragment for a category looked up
 * by a third code, under the origin itself if it is a SearchResult, or else under a SearchResult
 * loaded for a position. Empty queries are allowed, search is never local, and there are no
 * fallback tasks.
 */
package com.sysator.ui.go_to.places2;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.sysator.common.base.Callback;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.widgets.LinkClickListener;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GoToParkAroundFragment extends AbstractGoToListFragment<PoiResult> {

    /**
     * Taken once, when the class is initialised, from the shared request code sequence, and passed
     * with every nearby request.
     */
    public static final int requestCode = AppSettings.locationSettings.requestCodes.next();

    /**
     * Set in onCreate to the itinerary origin; when it is null, the data source position is used
     * instead.
     */
    MapPoi selectedCountry = null;

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.PARK_AROUND;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        selectedCountry = ItineraryController.getInstance().getOrigin();
    }

    @Override
    public final void setupActionBar() {
        showActionBarTitleRes(R.string.navigation_park_around_header, 0);
    }

    public final boolean requiresQuery() {
        return false;
    }

    @Override
    protected final View getEmptyViewContent() {
        // emptyMessageView is assigned here, so showNoResults relies on this view having been
        // created first.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout el = (LinearLayout) inflater.inflate(R.layout.linear_layout_go_to_list_empty, null);
        emptyMessageView = (TextLinkView) el.findViewById(R.id.text_view_message);
        return el;
    }

    @Override
    protected final void showNoResults() {

        emptyMessageView.setLinkedText(Html.fromHtml(String.format(getActivity().getString(R.string.navigation_park_around_no_results_call_to_action))), new LinkClickListener() {
            public void onLinkClicked(String link_url) {
                // Order of choice: an origin that is already a SearchResult is used directly;
                // otherwise its location, then the data source. If both positions are null, the
                // tap does nothing.
                if (selectedCountry instanceof SearchResult) {
                    showSearchResult((SearchResult) selectedCountry);
                } else {
                    Coordinate dataSource = selectedCountry != null ? selectedCountry.getLocation() : null;
                    if (dataSource == null) {
                        dataSource = Application.getDataSource();
                    }
                    if (dataSource != null) {
                        showProgress();
                        // Progress is shown before the load, and the callback hides it whether or
                        // not a result came back.
                        routeService.loadWithCallback(dataSource, true, new Callback() {
                            public void onResult(Object response) {
                                SearchResult result = (SearchResult) response;
                                if (result != null) {
                                    showSearchResult(result);
                                }
                                hideProgress();
                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected final boolean allowsEmptyQuery() {
        return true;
    }

    @Override
    protected final boolean isLocalSearchMode() {
        return false;
    }

    @Override
    protected final Loader[] createSearchTasks(String query) {

        // Loading the area first prepares routeService for the nearby request built below.
        if (selectedCountry != null) {
            routeService.requestLoad(selectedCountry.getLocation());
        } else {
            routeService.requestLoad(Application.getDataSource());
        }

        List<PoiCategoryResult> categories = new ArrayList<PoiCategoryResult>();
        // These produce the category codes "T213" and "T214".
        categories.add(new PoiCategoryResult(StringUtils.formatUsLocale("T%d", 213)));
        categories.add(new PoiCategoryResult(StringUtils.formatUsLocale("T%d", 214)));

        // The single loader has no callback target and receives the request built from the
        // categories, the query, this class's request code and the active itinerary.
        return new Loader[] { new AddressTreeLoader(null, routeService.createNearbyRequest(categories, query, requestCode, NavigationManager.instance.getActiveItinerary())) };

    }

    @Override
    protected final Loader[] createFallbackTasks(String query) {
        // No fallback tasks; returning null means no second round of searches.
        return null;
    }

    private void showSearchResult(SearchResult result) {
        // Looks up the "T212" entry at the cell icon size and makes the given result its parent,
        // so the places list is scoped to that result.
        PoiCategoryResult category = routeService.lookupEntry(StringUtils.formatUsLocale("T%d", 212), MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size));
        category.setParentCategory(result);
        showFragment(GoToPlacesFragment.updateSortingSelector(), GoToPlacesFragment.createArguments(result, category));
    }
}
