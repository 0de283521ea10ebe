/*
 * Builds the one-row tooltip view for a picked map item, choosing the layout by the item's runtime
 * class and, for search results, by their result type. The constructor makes one click listener
 * per list adapter, all bound to the same ItemRemoveListener. getView passes the matching listener
 * and the stored minimum width and height to that adapter's static tooltip factory. POI results
 * and home/work favourites are built here as GoToPickTooltipPOIView rows, reusing the passed-in
 * view when it already has that class. A null item or an unmatched type yields null.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.result.CoordinateResult;
import com.sysator.common.services.search.result.CountryResult;
import com.sysator.common.services.search.result.FavoriteResult;
import com.sysator.common.services.search.result.HouseNumberResult;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.common.services.search.result.StateResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.common.services.favourites3.Favourite;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Environment2;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.adapters.CityListAdapter;
import com.sysator.ui.go_to.address.lists.adapters.CoordinatesListAdapter;
import com.sysator.ui.go_to.address.lists.adapters.CountryListAdapter;
import com.sysator.ui.go_to.address.lists.adapters.HouseNumberListAdapter;
import com.sysator.ui.go_to.address.lists.adapters.PostalCodeListAdapter;
import com.sysator.ui.go_to.address.lists.adapters.StateListAdapter;
import com.sysator.ui.go_to.address.lists.adapters.StreetListAdapter;
import com.sysator.ui.go_to.favourites.lists.adapters.FavouritePointsAdapter;
import com.sysator.ui.go_to.places.adapters.ListItemClickFactory;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

import java.util.HashMap;

public final class GoToPickTooltipViewBuilder {

    /**
     * Maps an adapter class to its listeners; getView only ever reads index 0, the click listener
     * built in the constructor.
     */
    private HashMap<Class<?>, View.OnClickListener[]> listenersByType = null;

    /**
     * The callback that every listener made in the constructor reports to; favourite rows also
     * call it directly.
     */
    ItemRemoveListener<MapPoi> items;

    /**
     * Passed unchanged to the category lookup for POI results that lack a category.
     */
    private final int flags;
    /**
     * Minimum row size set on newly created POI rows; width also goes to every adapter factory,
     * and height to all of them except the country and state ones.
     */
    private final int width;
    private final int height;

    /**
     * Fetched from the service locator once per builder, at construction, and used only for POI
     * category lookups.
     */
    private final RequestFactory resolver = Environment2.ServiceLocator.getRequestFactory();

    /**
     * dimensions must hold width at index 0 and height at index 1; a shorter array throws
     * ArrayIndexOutOfBoundsException after the map is already filled.
     */
    public GoToPickTooltipViewBuilder(ItemRemoveListener<MapPoi> items, int flags, int[] dimensions) {
        this.items = items;
        listenersByType = new HashMap<Class<?>, View.OnClickListener[]>();

        // Each listener is created once here, so all tooltips of one kind share a single listener
        // instance across getView calls.
        listenersByType.put(CountryListAdapter.class, new View.OnClickListener[] {
            CountryListAdapter.createClickListener(items), null
        });
        listenersByType.put(StateListAdapter.class, new View.OnClickListener[] {
            StateListAdapter.createClickListener(items), null
        });
        listenersByType.put(CityListAdapter.class, new View.OnClickListener[] {
            CityListAdapter.createClickListener(items), null
        });
        listenersByType.put(StreetListAdapter.class, new View.OnClickListener[] {
            StreetListAdapter.createClickListener(items), null
        });
        listenersByType.put(HouseNumberListAdapter.class, new View.OnClickListener[] {
            HouseNumberListAdapter.createClickListener(items), null
        });
        listenersByType.put(PostalCodeListAdapter.class, new View.OnClickListener[] {
            PostalCodeListAdapter.createClickListener(items), null
        });
        // POI rows take their listener from ListItemClickFactory, keyed by that class rather than
        // by an adapter.
        listenersByType.put(ListItemClickFactory.class, new View.OnClickListener[] {
            ListItemClickFactory.createClickListener(items), null
        });
        listenersByType.put(CoordinatesListAdapter.class, new View.OnClickListener[] {
            CoordinatesListAdapter.createClickListener(items), null
        });

        listenersByType.put(FavouritePointsAdapter.class, new View.OnClickListener[] {
                FavouritePointsAdapter.createClickListener(items), null
        });

        this.flags = flags;

        width = dimensions[0];
        height = dimensions[1];
    }

    /**
     * selectedView is the view to recycle: the adapter factories receive it, and the POI and
     * favourite branches reuse it only when it is a GoToPickTooltipPOIView, otherwise they create
     * a new row. Returns null for a null poi, for a result type the switch does not list, and for
     * any other MapPoi class.
     */
    public final View getView(MapPoi poi, Context context, View selectedView) {
        View toBeDisplayedView = null;

        if (poi != null) {
            // Tested before SearchResult, so a FavoriteResult is unwrapped and its favourite sent
            // through getView again, where that favourite's own class picks the branch.
            if (poi instanceof FavoriteResult) {
                FavoriteResult favoriteResult = (FavoriteResult) poi;
                toBeDisplayedView = getView(favoriteResult.getFavorite(), context, selectedView);
            } else if (poi instanceof SearchResult) {
                SearchResult searchResult = (SearchResult) poi;
                // Each case casts to the result class tied to its type; a result whose class does
                // not match its reported type throws ClassCastException.
                switch (searchResult.getType2()) {
                    case COUNTRY:
                        toBeDisplayedView =
                                CountryListAdapter.getTooltipView(context, selectedView, (CountryResult) searchResult,
                                        listenersByType.get(CountryListAdapter.class)[0], width);
                        break;
                    case STATE:
                        toBeDisplayedView =
                                StateListAdapter.createTooltipView(context, selectedView, (StateResult) searchResult,
                                        listenersByType.get(StateListAdapter.class)[0], width);
                        break;
                    // Settlements and areas share the city tooltip and are both cast to
                    // SettlementResult.
                    case SETTLEMENT:
                    case AREA:
                        toBeDisplayedView =
                                CityListAdapter.getTooltipView(context, selectedView, (SettlementResult) searchResult,
                                        listenersByType.get(CityListAdapter.class)[0], width, height);
                        break;
                    case ROAD:
                        toBeDisplayedView =
                                StreetListAdapter.createTooltipView(context, selectedView, (RoadResult) searchResult,
                                        listenersByType.get(StreetListAdapter.class)[0], width, height);
                        break;
                    case HOUSE_NUMBER:
                        toBeDisplayedView =
                                HouseNumberListAdapter.createTooltipView(context, selectedView,
                                        (HouseNumberResult) searchResult,
                                        listenersByType.get(HouseNumberListAdapter.class)[0], width, height);
                        break;
                    case ZIP_CODE:
                        toBeDisplayedView =
                                PostalCodeListAdapter.createTooltipView(context, selectedView, (ZipCodeResult) searchResult,
                                        listenersByType.get(PostalCodeListAdapter.class)[0], width, height);
                        break;
                    // Built inline rather than through an adapter factory.
                    case POI: {
                        PoiResult poiResult = (PoiResult) searchResult;
                        View.OnClickListener listener = listenersByType.get(ListItemClickFactory.class)[0];
                        GoToPickTooltipPOIView poiView;
                        // A reused row keeps the style it already has; only a new row gets the
                        // right icon and minimum size.
                        if (selectedView instanceof GoToPickTooltipPOIView) {
                            poiView = (GoToPickTooltipPOIView) selectedView;
                        } else {
                            poiView = new GoToPickTooltipPOIView(context);

                            // common style
                            poiView.setRightIcon(R.attr.more_info_icon, 0);
                            poiView.setMinimumWidth(width);
                            poiView.setMinimumHeight(height);
                        }
                        toBeDisplayedView = poiView;
                        if (poiResult != null) {
                            // resolve the category lazily
                            if (poiResult.getCategory() == null) {
                                // The looked-up category is stored on the result, so later calls
                                // for the same result skip the lookup; if the lookup returns null,
                                // the category stays null and the lookup runs again on the next
                                // call.
                                poiResult.setCategory(resolver.lookupEntry(poiResult.getPlaceId(), flags));
                            }
                            // With no category, loadLeftIcon receives null and the subtitle is
                            // cleared below.
                            poiView.loadLeftIcon(poiResult.getCategory() != null ? PoiImageLoader.poiImageUri(poiResult.getCategory()) : null);
                            PoiCategoryResult category = poiResult.getCategory();
                            poiView.setTitle(poiResult.getTitle());
                            if (category != null) {
                                poiView.setSubtitle(category.getLabel());
                            } else {
                                poiView.setSubtitle(null);
                            }
                        } else {
                            // Every field is reset so that a recycled row shows nothing left over
                            // from its previous content.
                            poiView.setLeftIcon(0);
                            poiView.setTitle(null);
                            poiView.setSubtitle(null);
                        }
                        // The listener and tag are also set on reused rows, so a recycled row
                        // carries the current result as its tag.
                        poiView.setRowClickListener(listener);
                        poiView.setTag(poiResult);
                        break;
                    }
                    case COORDINATE:
                        toBeDisplayedView = CoordinatesListAdapter.getTooltipView(context, selectedView, (CoordinateResult) searchResult,
                                listenersByType.get(CoordinatesListAdapter.class)[0], width, height);
                        break;
                }
            } else if (poi instanceof HomeWorkFavourite) {
                HomeWorkFavourite hwpoint = (HomeWorkFavourite) poi;
                toBeDisplayedView = getFavouriteView(hwpoint, context, selectedView);
            } else if (poi instanceof com.sysator.common.results.SearchResult) {
                // connector results get no tooltip view
            }
        }

        return toBeDisplayedView;
    }

    /**
     * Fills a POI row for a favourite. The icon comes from FavouritesManager's home and work
     * checks and the title from the details. The subtitle falls back to the favourite's postal
     * code when the details subtitle is null or empty.
     */
    private final View getFavouriteView(final HomeWorkFavourite poi, Context context, View selectedView) {
        GoToPickTooltipPOIView pv = null;
        if (!(selectedView instanceof GoToPickTooltipPOIView)) {
            pv =  new GoToPickTooltipPOIView(context);

            // common style
            pv.setRightIcon(R.attr.more_info_icon, 0);
            pv.setMinimumWidth(width);
            pv.setMinimumHeight(height);
        } else {
            pv = (GoToPickTooltipPOIView) selectedView;
        }
        // Home is tested before work, so a point reported as both gets the home icon.
        if (FavouritesManager.getInstance().isHomePoint(poi)) {
            pv.setLeftIcon(R.attr.home_icon);
        } else  if (FavouritesManager.getInstance().isWorkPoint(poi)) {
            pv.setLeftIcon(R.attr.workplace_icon);
        } else {
            pv.setLeftIcon(R.attr.favorite_created_icon);
        }
        pv.setTitle(poi.getDetails().getTitle());
        if (TextUtils.isEmpty(poi.getDetails().getSubtitle())) {
            // Assumes getValue() returns a Favourite; any other value throws ClassCastException.
            pv.setSubtitle(((Favourite) poi.getValue()).getPostalCode());
        } else {
            pv.setSubtitle(poi.getDetails().getSubtitle());
        }
        pv.setTag(poi);

        // Unlike the other rows, which share a listener from the map, each favourite row gets a
        // fresh listener that captures this poi, so a recycled row reports the favourite it shows
        // now.
        pv.setRowClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Hands the bound favourite to the tooltip's item callback.
                        items.onItemRemoved(poi);
                    }
                });
        return pv;
    }
}
