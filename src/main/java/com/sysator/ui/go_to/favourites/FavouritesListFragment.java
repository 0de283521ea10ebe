/*
 * Shows favourite points, either from the one list passed in the arguments or, when no list is
 * given, from all favourites, with a search field in the action bar. The list argument is read in
 * onCreate, and pointList and showAll are set there before the call to super.onCreate.
 * FavouritePointsAdapter builds the rows and sends taps back through the ItemChangeListener
 * created in getHeaderChild. A home or work point with no valid location opens a yes/no popup. Its
 * answer comes back through onResultReceived, which sets the navigation target to home or work and
 * opens quick search.
 */
package com.sysator.ui.go_to.favourites;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.favourites3.FavouriteRecord;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.favourites.BaseFavouriteFragment;
import com.sysator.ui.common.favourites.ListMode;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.lists.adapters.ItemChangeListener;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.go_to.favourites.lists.adapters.FavouritePointsAdapter;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.widgets.LinkClickListener;
import com.sysator.ui.widgets.TextLinkView;
import com.sysator.ui.widgets.input.SearchQueryListener;

public class FavouritesListFragment extends BaseFavouriteFragment {

    /**
     * True when no list argument was given. It picks the tracking screen and the search hint, and
     * it is passed to the adapter as its showFavoriteIcon flag.
     */
    private boolean showAll = false;

    /**
     * Copied from the "needsToReload" flag of the last result bundle; show() refreshes the adapter
     * while it is true.
     */
    private boolean needsReload = false;

    /**
     * The list may be null, and a null list makes the fragment show all favourites.
     */
    public static Bundle newInstance(PlainFavourite list) {
        Bundle result = new Bundle();
        result.putSerializable("list", list);
        return result;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // A missing "list" argument leaves pointList null, which switches the fragment to
        // all-favourites mode.
        pointList = (PlainFavourite) getArguments().getSerializable("list");
        showAll = (pointList == null);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return showAll ? TrackingScreen.GO_TO_FAVOURITES_ALL : TrackingScreen.GO_TO_FAVOURITES_MY_LIST;
    }

    @Override
    protected final void setupActionBar() {
        final String hintText;
        if (showAll) {
            hintText = getActivity().getResources().getString(R.string.go_to_all_favourites_search_hint);
        } else {
            // In single-list mode the hint includes the list's category name.
            hintText = getActivity().getResources().getString(
                R.string.go_to_favourites_list_search_hint, ((FavouriteRecord) pointList.getValue()).getCategory());
        }

        // The last argument is an empty initial query.
        this.showSearch(hintText, new SearchQueryListener() {
            @Override
            public void onQueryChanged(final String query) {
                // Queries that arrive while the fragment is not resumed are dropped, not queued.
                if (isResumed()) {
                    search(query);
                }
            }
        }, "");
    }

    @Override
    protected final int getListMode() {
        return ListMode.SEARCH;
    }

    @Override
    protected final View getEmptyViewContent() {

        // The layout is inflated with no parent, so the LinearLayout has no parent layout params
        // until the base class attaches it.
        final LinearLayout content = (LinearLayout) ((LayoutInflater) getActivity()
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
            .inflate(R.layout.linear_layout_go_to_list_empty, null);
        if (content != null) {
            TextLinkView linkView = (TextLinkView) content.findViewById(R.id.text_view_message);
            // When the connector is available, the message is linked text whose links open in the
            // map activity's website view; otherwise it shows a plain account-disabled message.
            if (AppSettings.navigationSettings.connectorSettings.isAvailable()) {
                    linkView.setLinkedText(Html.fromHtml(getActivity().getResources().getString(R.string.go_to_favourites_call_to_action)), new LinkClickListener() {
                        @Override
                        public void onLinkClicked(String url) {
                            Application.getMapActivity().openWebsite(url, null);
                        }
                    });
            } else {
                linkView.setText(R.string.go_to_favourites_call_to_action_account_disabled);
            }
        }
        return content;
    }

    @Override
    protected final boolean shouldShowEmptyView() {
        // The empty view is shown when there is no list, or when the list's record has no place or
        // a place oid of 0. In all-favourites mode pointList is null, so this always returns true.
        return ((pointList == null) ||
            ((pointList != null) && ((((FavouriteRecord) pointList.
                getValue()).place == null) || ((FavouriteRecord) pointList.
                getValue()).place.getOid() == 0)));
    }

    @Override
    protected final void onResultReceived(Bundle bundle) {
        if (2 == bundle.getInt("BUTTON_CLICKED")) {
            // RESULT_KEY carries the code passed to PopupFragment.buildArgs in getHeaderChild: 1
            // for home, 2 for work. Any other value sets no target, but quick search still opens.
            final int mode = bundle.getInt("RESULT_KEY", 0);
            if (mode == 1) {
                NavigationController.instance.setTargetWithFragment(RoutePointType.HOME, this);
            } else if (mode == 2) {
                NavigationController.instance.setTargetWithFragment(RoutePointType.WORK, this);
            }
            showFragment(QuickSearchFragment.selectFragmentClass());
        }
        // This is read for every result, whatever button was pressed, and a missing key gives
        // false.
        needsReload = bundle.getBoolean("needsToReload");
    }

    @Override
    public final void show() {
        super.show();
        if (needsReload) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final BaseAdapter getHeaderChild() {

        // The adapter uses this listener as its ItemRemoveListener for row taps and casts it to
        // ItemAddListener for the navigate/edit control, so one object serves both. showAll
        // becomes the adapter's showFavoriteIcon flag.
        return new FavouritePointsAdapter(new ItemChangeListener<FavouriteBase<?>>() {
            @Override
            public void onItemRemoved(FavouriteBase<?> data) {
                final FavouriteBase<?> homeWork = (FavouriteBase<?>) data;
                // A row tap navigates straight to the tapped favourite.
                NavigationController.instance.navigateTo(homeWork);
            }

            @Override
            public void onItemAdded(FavouriteBase<?> data) {
                // Every item is cast to HomeWorkFavourite, so the adapter must only hold that
                // type.
                HomeWorkFavourite homeWork = (HomeWorkFavourite) data;
                // Only home or work points with an invalid location prompt the user. Valid
                // home/work points and ordinary points open the details screen.
                if (FavouritesManager.getInstance().isHomeOrWork(homeWork) && !homeWork.getLocation().isValid()) {
                    if (FavouritesManager.getInstance().isHomePoint(homeWork)) {
                        showFragment(PopupFragment.class, PopupFragment.buildArgs(
                            getString(R.string.favourites_default_favourite_blank_msg, getString(R.string.favourites_default_home)),
                            "",
                            getString(R.string.no_btn),
                            getString(R.string.yes_btn),
                            MenuEntry.GO_TO,
                            1));
                    } else {
                        showFragment(PopupFragment.class, PopupFragment.buildArgs(
                            getString(R.string.favourites_default_favourite_blank_msg, getString(R.string.favourites_default_work)),
                            "",
                            getString(R.string.no_btn),
                            getString(R.string.yes_btn),
                            MenuEntry.GO_TO,
                            2));
                    }
                } else {
                    showFragment(SearchResultDetailsFragment.class, SearchResultDetailsFragment.createArguments(homeWork));
                }
            }
        }, showAll);
    }
}
