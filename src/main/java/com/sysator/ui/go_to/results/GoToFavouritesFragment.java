/*
 * Builds the go-to favourites screen: a fixed head of rows (an "all favourites" row, a row each
 * for the home and work favourites, and a "my lists" separator) above an adapter of the user's
 * favourite lists. Home and work rows come from createFavouriteView, which picks an editable row
 * when the point has no valid location or the current target is HOME or WORK, and a plain row that
 * navigates otherwise. Editable rows open a popup whose result returns through onResultReceived,
 * which sets the route target type and opens quick search. needsReload, taken from each returned
 * bundle, makes the next show() refresh the adapter.
 */
package com.sysator.ui.go_to.results;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.favourites.BaseFavouriteFragment;
import com.sysator.ui.common.favourites.ListMode;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.lists.adapters.ItemChangeListener;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.go_to.favourites.FavouritesListFragment;
import com.sysator.ui.go_to.favourites.lists.adapters.FavouriteListsAdapter;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteHomeWorkPointEditView;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteHomeWorkPointView;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteListAbstractView;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.widgets.pane.PaneType;

public class GoToFavouritesFragment extends BaseFavouriteFragment {

    /**
     * Set from the "needsToReload" flag of the most recent result bundle and read in show().
     */
    private boolean needsReload = false;

    @Override
    protected int getListMode() {
        return ListMode.LIST;
    }

    @Override
    protected int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    protected BaseAdapter getHeaderChild() {
        return new FavouriteListsAdapter(new ItemChangeListener<MapPoi>() {

            @Override
            public void onItemAdded(MapPoi item) {
            }

            // the adapter hands a tapped list row on here
            @Override
            public void onItemRemoved(MapPoi item) {
                // The cast assumes each item the adapter hands on is a PlainFavourite; any other
                // MapPoi type would throw ClassCastException here.
                showFragment(FavouritesListFragment.class, FavouritesListFragment.newInstance((PlainFavourite) item));
            }
        });

    }

    @Override
    protected TrackingScreen getScreenType() {
        return TrackingScreen.GO_TO_FAVOURITES;
    }

    /**
     * Creates a HOME or WORK view
     *
     * @param favourite the favourite
     * @return view
     */
    private View createFavouriteView(final HomeWorkFavourite favourite) {
        final GoToFavouriteListAbstractView v;
        // The editable row is chosen when the stored point is unusable or when a HOME or WORK
        // target is already being picked; for example, a valid home point while the target is
        // DESTINATION gets the plain row in the else branch.
        if (!favourite.getLocation().isValid() || NavigationController.instance.getCurrentTarget() == RoutePointType.HOME
                || NavigationController.instance.getCurrentTarget() == RoutePointType.WORK) {
            final GoToFavouriteHomeWorkPointEditView goToFav = new GoToFavouriteHomeWorkPointEditView(getActivity());

            v = goToFav;


            goToFav.setMoreInfoIconResource(R.attr.more_info_icon);
            // Clears the more-info handler, so tapping that icon on an editable row does nothing.
            goToFav.setMoreInfoListener((View.OnClickListener) null);
            goToFav.setListener(favourite);
            goToFav.setTag(v);

            if (FavouritesManager.getInstance().isHomePoint(favourite)) {
                goToFav.setTitle(getString(R.string.favourites_default_home));

                // Only with a DESTINATION target is the home row enabled with normal icons; with a
                // HOME or WORK target it is shown disabled with the greyed icons.
                if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
                    goToFav.setEnabled(true);
                    goToFav.setIconResource(R.attr.home_icon);
                    goToFav.setMoreInfoIconResource(R.attr.more_info_icon);

                } else {
                    goToFav.setEnabled(false);
                    goToFav.setIconResource(R.attr.home_disabled_icon);
                    goToFav.setMoreInfoIconResource(R.attr.more_info_disabled_icon);
                }
                goToFav.setRowClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Popup arguments: a message naming Home, an empty title, No and Yes
                        // button texts, and request code 1, which onResultReceived maps to
                        // RoutePointType.HOME.
                        showFragment(PopupFragment.class, PopupFragment.buildArgs(getString(
                                R.string.favourites_default_favourite_blank_msg,
                                getString(R.string.favourites_default_home)), "", getString(R.string.no_btn),
                                getString(R.string.yes_btn), MenuEntry.GO_TO, 1));
                    }
                });


            } else if (FavouritesManager.getInstance().isWorkPoint(favourite)) {
                goToFav.setTitle(getString(R.string.favourites_default_work));

                if (NavigationController.instance.getCurrentTarget() == RoutePointType.DESTINATION) {
                    goToFav.setEnabled(true);
                    goToFav.setIconResource(R.attr.workplace_icon);
                    goToFav.setMoreInfoIconResource(R.attr.more_info_icon);
                } else {
                    goToFav.setEnabled(false);
                    goToFav.setIconResource(R.attr.workplace_disabled_icon);
                    goToFav.setMoreInfoIconResource(R.attr.more_info_disabled_icon);
                }
                goToFav.setRowClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Same popup as for home, but request code 2, which onResultReceived maps
                        // to RoutePointType.WORK.
                        showFragment(PopupFragment.class, PopupFragment.buildArgs(getString(
                                R.string.favourites_default_favourite_blank_msg,
                                getString(R.string.favourites_default_work)), "", getString(R.string.no_btn),
                                getString(R.string.yes_btn), MenuEntry.GO_TO, 2));
                    }
                });
            }
        } else {
            final GoToFavouriteHomeWorkPointView goToFav = new GoToFavouriteHomeWorkPointView(getActivity());
            v = goToFav;

            // A favourite that is neither home nor work would keep no title or icon here;
            // getBounds only passes items it has matched as home or work.
            if (FavouritesManager.getInstance().isHomePoint(favourite)) {
                goToFav.setTitle(getString(R.string.favourites_default_home));
                goToFav.setIconResource(R.attr.home_icon);
            } else if (FavouritesManager.getInstance().isWorkPoint(favourite)) {
                goToFav.setTitle(getString(R.string.favourites_default_work));
                goToFav.setIconResource(R.attr.workplace_icon);

            }

            goToFav.setRowClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    // A row tap starts navigation straight away, while the more info icon opens
                    // the details screen, as in the other result lists.
                    NavigationController.instance.navigateTo(favourite);
                }
            });

            goToFav.setMoreInfoListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    showFragment(SearchResultDetailsFragment.class, SearchResultDetailsFragment.createArguments(favourite));
                }
            });
            goToFav.setListener(favourite);
            goToFav.setTag(v);

        }
        return v;
    }

    /**
     * Returns the head rows in display order; homeView or workView stays null when
     * getHomeWorkItems holds no such item, and a later home or work item replaces an earlier one.
     */
    @Override
    protected View[] getBounds() {
        // view 1 (LIST)
        final ListViewSingleTextAndIconsRow vgl = new ListViewSingleTextAndIconsRow(getActivity());
        vgl.setSubtitleRes(R.string.go_to_favourites_all_btn);
        vgl.setLeftIcon(R.attr.list_icon);
        vgl.setRightIcon(R.attr.more_info_icon, 0);
        vgl.setRowClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                // No arguments are passed, so the full list screen opens, unlike adapter rows,
                // which pass the chosen list.
                showFragment(FavouritesListFragment.class);
            }
        });
        View homeView = null;
        View workView = null;
        for (HomeWorkFavourite favourite : FavouritesManager.getInstance().getHomeWorkItems()) {
            if (FavouritesManager.getInstance().isHomePoint(favourite)) {
                homeView = createFavouriteView(favourite);
            } else if (FavouritesManager.getInstance().isWorkPoint(favourite)) {
                workView = createFavouriteView(favourite);
            }
        }

        LayoutInflater vi = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View myListsSep = vi.inflate(R.layout.my_lists_separator, null);
        {
            final TextView text = (TextView) myListsSep.findViewById(R.id.separator_text);
            text.setText(R.string.favourites_my_lists_lbl);
            text.setTextColor(MenuButtonFactory.getColor(R.color.GO_TO_SUBMENU_TEXT_SELECTED));
        }

        return new View[] { vgl, homeView, workView, myListsSep };
    }

    @Override
    protected void onResultReceived(Bundle stack) {
        // Only a BUTTON_CLICKED value of 2 acts; RESULT_KEY then holds the request code given to
        // buildArgs (1 home, 2 work), and its default 0 sets no target but still opens quick
        // search.
        if (2 == stack.getInt("BUTTON_CLICKED")) {
            final int clickedButton = stack.getInt("RESULT_KEY", 0);

            if (clickedButton == 1) {
                NavigationController.instance.setTargetWithFragment(RoutePointType.HOME, this);
            } else if (clickedButton == 2) {
                NavigationController.instance.setTargetWithFragment(RoutePointType.WORK, this);
            }

            showFragment(QuickSearchFragment.selectFragmentClass());
        }
        // Read on every result, so a bundle without the key resets the flag to false.
        needsReload = stack.getBoolean("needsToReload");
    }

    @Override
    public void show() {
        super.show();

        if(needsReload) {
            // Only the adapter is refreshed; the head rows built by getBounds are not rebuilt
            // here.
            adapter.notifyDataSetChanged();
        }
    }
}
