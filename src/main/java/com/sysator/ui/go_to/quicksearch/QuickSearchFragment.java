/*
 * Quick-search list screen for map points: it builds the loaders for each query, picks the
 * action-bar hint and empty-state messages from the current navigation target, and manages a
 * footer row for clearing recent searches. The base list fragment calls createSearchTasks and the
 * show and has hooks. show, setQuery and onConnectionChanged each pass to the base class first and
 * then re-run refreshRecentsVisibility, so the footer follows the current query and items. The
 * footer is created only for destination searches, in onDismissed2, and afterwards is only shown
 * or hidden.
 */
package com.sysator.ui.go_to.quicksearch;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.recents.SearchHistory;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.common.services.model.AddressType;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.go_to.AbstractGoToListFragment;
import com.sysator.ui.go_to.GoToFilter;
import com.sysator.ui.go_to.loaders.AddressTreeLoader;
import com.sysator.ui.go_to.loaders.Loader;
import com.sysator.ui.go_to.loaders.OriginLoader;
import com.sysator.ui.go_to.loaders.PlaceLoader;
import com.sysator.ui.go_to.loaders.ResultLoader;
import com.sysator.ui.go_to.loaders.SearchLoader;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

public class QuickSearchFragment extends AbstractGoToListFragment<MapPoi> {
    /**
     * Lazily built clear-recents footer; it is created once in onDismissed2 and reused, so later
     * calls return the same view.
     */
    private ListViewSingleTextAndIconsRow recentsRow = null;

    //filters definition
    private final List<GoToFilter> items2 = new ArrayList<>();

    /**
     * Ids 0 to 5 follow list order; id 0 is the label-only catch-all filter, and the others pair
     * an address type with an icon attribute.
     */
    public QuickSearchFragment() {
        super();
        items2.clear();
        items2.add(new GoToFilter(0, 0, R.string.go_to_places_all_btn, 0));

        items2.add(new GoToFilter(1, AddressType.ADDRESS, 0, R.attr.address_icon));
        items2.add(new GoToFilter(2,  AddressType.PLACES, 0, R.attr.places_icon));

        items2.add(new GoToFilter(3, AddressType.GENERAL, 0, R.attr.general_icon, true, null));
        items2.add(new GoToFilter(4, AddressType.FAVOURITES, 0, R.attr.favorite_icon));
        items2.add(new GoToFilter(5,  AddressType.CONTACTS, 0, R.attr.social_net_icon, true, null));
    }

    /**
     * Picks the search screen class in strict priority: remote search when it is both available
     * and enabled, else partner search when merely available, else DefaultSearchFragment when
     * server config is enabled, else this class. For example, remote search that is available but
     * disabled, with partner search available, yields the partner class.
     */
    public static final Class<? extends AbstractGoToListFragment<MapPoi>> selectFragmentClass() {
        return AppSettings.navigationSettings.remoteSearch.isAvailable() && AppSettings.navigationSettings.remoteSearch.isEnabled() ? EniroSearchFragment.class
                : (AppSettings.navigationSettings.partnerSearch.isAvailable() ? ApontadorSearchFragment.class
                : (AppSettings.navigationSettings.ServerConfig.isEnabled() ? DefaultSearchFragment.class : QuickSearchFragment.class));
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.QUICK_SEARCH;
    }

    @Override
    protected List<GoToFilter> getFilterOptions() {
        return items2;
    }

    @Override
    public final void setupActionBar() {
        super.setupActionBar();
        // Only home and work targets change the hint; any other target keeps the hint set by the
        // base action bar.
        if (NavigationController.instance.getCurrentTarget() == RoutePointType.HOME) {
            searchActionBar.setHint(getString(R.string.favourites_default_home_search_hint));
        } else {
            if (NavigationController.instance.getCurrentTarget() == RoutePointType.WORK) {
                searchActionBar.setHint(getString(R.string.favourites_default_work_search_hint));
            }
        }
    }

    @Override
	protected Loader[] createSearchTasks(final String query) {
    	try {
            // Any exception here, including one from fetching the coordinate, is printed and turns
            // into a null task array instead of propagating.
            Coordinate coordinate = Application.getDataSource();
            // An empty query lists the origin entry plus places near the coordinate instead of
            // running a text search.
            if (TextUtils.isEmpty(query)) {
                return new Loader[]{
                        new OriginLoader(), new PlaceLoader(query, coordinate),
                };
            }
            // A typed query fills three slots: an address tree search, a general search, and a
            // result search limited to places and users.
            Loader[] loaders = new Loader[3];
            loaders[0] = new AddressTreeLoader(null, routeService.createAddressSearchRequest(query));
            loaders[1] = new SearchLoader(query, coordinate);
            SearchRequest request = new SearchRequest();
            request.types = EnumSet.of(ResultType.PLACE, ResultType.USER);
            request.query = query;
            // setArea returns the request to use, so the language is set on its result; here that
            // is the default locale's language code, such as "en".
            SearchRequest located = request.setArea(coordinate, 0);
            located.language = Locale.getDefault().getLanguage();
            loaders[2] = new ResultLoader(located);
            return loaders;
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
	}

    @Override
	protected final boolean allowsEmptyQuery() {
        // Empty queries are allowed only for targets not flagged isFavourite; showEmptyHint gives
        // home and work their own message for the empty case.
        return !NavigationController.instance.getCurrentTarget().isFavourite;
	}

    @Override
    protected final GoToFilter getSelectedFilter() {
        // With no query, no filter counts as selected, which also keeps shouldUseTwoColumns false.
        return TextUtils.isEmpty(getQuery()) ? null : super.getSelectedFilter();
    }

    @Override
	protected final void showNoResults() {
        // An empty query falls back to the target-specific hint. A typed query gets a no-results
        // message whose action logs ADVANCED_SEARCH and opens the go-to screen.
        if (TextUtils.isEmpty(getQuery()))
		    showEmptyHint();
		else
		    emptyMessageView.showMessageWithAction(Html.fromHtml(String.format("%s<br><br>%s",
                    getString(R.string.go_to_no_results_call_to_action), getString(R.string.quick_search_advanced_search_call_to_action))), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Tracker2.dispatch(EventType.ADVANCED_SEARCH, null);
                    final SearchRequest request = new SearchRequest();
                    request.query = getQuery();
                    Application.getMapActivity().showGoToFragment();
                }
            });
	}
	
	@Override
	protected final void showEmptyHint() {
        // Home and work fill the same template with their own label and offer no action; every
        // other target gets the advanced-search action.
        if (NavigationController.instance.getCurrentTarget() == RoutePointType.HOME) {
            emptyMessageView.showMessage(Html.fromHtml(String.format(getString(R.string.favourites_default_favourite_empty_call_to_action),
                    getString(R.string.favourites_default_home))));
        } else if (NavigationController.instance.getCurrentTarget() == RoutePointType.WORK) {
            emptyMessageView.showMessage(Html.fromHtml(String.format(getString(R.string.favourites_default_favourite_empty_call_to_action),
                    getString(R.string.favourites_default_work))));
        } else {
            emptyMessageView.showMessageWithAction(Html.fromHtml(String.format("%s<br><br>%s",
                    getString(R.string.quick_search_no_results_call_to_action), getString(R.string.quick_search_advanced_search_call_to_action))), new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Tracker2.dispatch(EventType.ADVANCED_SEARCH, null);
                    final SearchRequest request = new SearchRequest();
                    request.query = getQuery();
                    Application.getMapActivity().showGoToFragment();
                }
            });
        }
	}

    @Override
    protected final boolean shouldUseTwoColumns() {
        // Two columns are used only when a query is typed and the selected filter is marked
        // default; an empty query or a missing filter gives false.
        return !TextUtils.isEmpty(getQuery()) && getSelectedFilter() != null ? getSelectedFilter().isDefault : false;
    }

    @Override
	protected final boolean hasSortingOptions() {
	     // Sorting is offered only for a typed query that is still loading or already has items.
	     return !TextUtils.isEmpty(getQuery())
             && (hasPendingTasks() || hasItems());
	}

    @Override
    protected boolean hasSortingSelector() {
        return false;
    }

    @Override
    protected final View[] onDismissed2() {
        // Only destination searches get the clear-recents footer; other targets, or a failure
        // while building the row, return null.
        View[] extraFooterViews = null;
        if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
            if (recentsRow != null) {
                extraFooterViews = new View[] {recentsRow};
            }
            else {
                try {
                    // The row starts hidden, and refreshRecentsVisibility decides later whether to
                    // show it.
                    recentsRow = new ListViewSingleTextAndIconsRow(getActivity());
                    recentsRow.setSubtitleRes(R.string.go_to_recents_clear_btn);
                    recentsRow.setRightIcon(R.attr.subtract_confirmation_icon, getResources().getColor(R.color.NEGATIVE_WARNINGS));
                    recentsRow.setRowClickListener(new ClearRecentsClickListener(this));
                    recentsRow.setVisibility(View.GONE);
                    if (recentsRow != null) {
                        extraFooterViews = new View[]{recentsRow};
                    }
                } catch (Throwable t) {
                    DebugTrace.logThrowable(t);
                }
            }
        }
        return extraFooterViews;
    }

    @Override
    public final void show() {
        super.show();
        refreshRecentsVisibility();
    }

    @Override
    public void setQuery(String query) {
        super.setQuery(query);
        refreshRecentsVisibility();
    }

    @Override
    protected final void onConnectionChanged(int isConnected) {
        super.onConnectionChanged(isConnected);
        refreshRecentsVisibility();
    }

    /**
     * Shows the clear-recents footer only when the query is empty and at least one listed item is
     * a SearchItem; otherwise it hides the footer. Either way the adapter is notified so the list
     * redraws it. Nothing happens when the list has no footer, and the method relies on that
     * footer being recentsRow.
     */
    private void refreshRecentsVisibility() {
        final ListView list = getListView();
        if (list.getFooterViewsCount() != 0) {
            if (TextUtils.isEmpty(this.query)) {
                // The loop stops at the first history entry found.
                for (MapPoi item : getItems()) {
                    if (item instanceof SearchItem) {
                        recentsRow.setVisibility(View.VISIBLE);
                        ((ArrayListAdapter) getAdapter()).notifyDataSetChanged();
                        return;
                    }
                }
            }
            recentsRow.setVisibility(View.GONE);
            ((ArrayListAdapter) getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    protected final void onResultReceived(Bundle result) {
        super.onResultReceived(result);

        // A BUTTON_CLICKED value of 2 in a returned result clears the cached search history and
        // reloads the list, so the recent entries disappear.
        if (2 == result.getInt("BUTTON_CLICKED")) {
            SearchHistory.clearCache();
            reloadItems();
        }

    }
}
