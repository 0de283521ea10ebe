/*
 * Shows the user's favourites: a home entry, a work entry, a "my lists" separator, a row for
 * adding a new list, and an adapter of the user's lists. The overridden hooks supply these parts:
 * onDismissed2 builds the home and work views and the separator, getBounds the add-list row, and
 * getHeaderChild the list adapter. Selecting a list opens its contents, or its edit screen in edit
 * mode, and deselecting one deletes it. Tapping an unset home or work entry opens a yes/no popup
 * keyed 1 or 2; onResultReceived reads that key, sets the matching navigation target and opens
 * quick search.
 */
package com.sysator.ui.me.favourites;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.favourites.BaseFavouriteFragment;
import com.sysator.ui.common.favourites.ListMode;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener;
import com.sysator.ui.common.lists.adapters.SelectionAdapter;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.go_to.favourites.lists.views.GoToFavouriteHomeWorkPointEditView;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.me.favourites.list.adapter.ListFavouriteAdapter;
import com.sysator.ui.widgets.pane.PaneType;

public class FavouritesFragment extends BaseFavouriteFragment {

    /**
     * Set from the "needsToReload" entry of the last result; when true, show() refreshes the
     * adapter.
     */
    private boolean needsReload = false;

    @Override
    protected final BaseAdapter getHeaderChild() {
        // Selecting a list opens FavouriteListEditFragment while isEditable() holds, and
        // FavouritesFragment2 otherwise. Deselecting deletes the list and, if the manager
        // confirms, refreshes with updateList(null). Both casts assume each item is a
        // PlainFavourite.
        return new ListFavouriteAdapter(new ItemSelectionListener() {
            @Override
            public void onItemSelected(MapPoi item) {
                if (isEditable()) {
                    showFragment(FavouriteListEditFragment.class, FavouriteListEditFragment.createArguments((PlainFavourite) item));
                } else {
                    showFragment(FavouritesFragment2.class, FavouritesFragment2.createArguments((PlainFavourite) item));
                }
            }

            @Override
            public void onItemDeselected(MapPoi item) {
                if (FavouritesManager.getInstance().deleteList((PlainFavourite) item)) {
                    updateList(null);
                }
            }
        });
    }

    @Override
    protected final TrackingScreen getScreenType() {
        return TrackingScreen.ME_FAVOURITES;
    }

    @Override
    protected final View[] getBounds() {
        // Any failure while building the row is logged, and null is returned instead of an array.
        try {

            ListViewSingleTextAndIconsRow newListRow = new ListViewSingleTextAndIconsRow(getActivity());
            newListRow.setSubtitleRes(R.string.favourites_add_new_category_btn);
            newListRow.setTitleRes(getActivity().getResources().getColor(R.color.ME_SUBMENU_TEXT_SELECTED));
            newListRow.setRightIcon(R.attr.add_favorite_icon, 0);
            newListRow.setRowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No list is passed, so the edit screen creates a new one.
                    showFragment(FavouriteListEditFragment.class);
                }
            });

            if (!AppSettings.locationSettings.enabledFlag.get()) {
                newListRow.setEnabled(false);
            }

            return new View[]{
                    newListRow
            };
        } catch (Throwable t) {
            DebugTrace.logThrowable(t);
            return null;
        }
    }

    @Override
    protected final int getListMode() {
        return ListMode.LIST;
    }

    @Override
    protected final int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    protected final void setupActionBar() {
        super.setupActionBar();

        // The icon follows the adapter's selection state; the cast assumes the adapter is a
        // SelectionAdapter.
        if (adapter != null && ((SelectionAdapter) adapter).isSelected())
            setActionBarMode(R.attr.edit_me_icon);
        else
            setActionBarMode(R.attr.edit_icon);
    }

    @Override
    public final void onActionBarDown() {
        toggleEditMode();
    }

    /**
     * Builds the row for a home or work favourite. With a valid location, a tap opens its details.
     * With an unset location, a tap opens a popup keyed 1 for home or 2 for work, so
     * onResultReceived knows which target to set. In that unset case, a point that is neither home
     * nor work gets no title, icon or click action.
     */
    private View createFavouriteView(final HomeWorkFavourite homeWorkPoint) {
        GoToFavouriteHomeWorkPointEditView view;

        if (homeWorkPoint.getLocation().isValid()) {
            view = new GoToFavouriteHomeWorkPointEditView(getActivity());
            if (FavouritesManager.getInstance().isHomePoint(homeWorkPoint)) {
                view.setTitle(getString(R.string.favourites_default_home));
                view.setIconResource(R.attr.home_icon);
            } else if (FavouritesManager.getInstance().isWorkPoint(homeWorkPoint)) {
                view.setTitle(getString(R.string.favourites_default_work));
                view.setIconResource(R.attr.workplace_icon);
            }

            view.setRowClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    showFragment(SearchResultDetailsFragment.class, SearchResultDetailsFragment.createArguments(homeWorkPoint));
                }
            });
            view.setMoreInfoIconResource(R.attr.more_info_icon);
            view.setMoreInfoListener(null);
            view.setListener(homeWorkPoint);
            view.setTag(view);
        } else {
            view = new GoToFavouriteHomeWorkPointEditView(getActivity());
            if (FavouritesManager.getInstance().isHomePoint(homeWorkPoint)) {
                view.setTitle(getString(R.string.favourites_default_home));
                view.setIconResource(R.attr.home_icon);
                view.setRowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showFragment(PopupFragment.class, PopupFragment.buildArgs(
                                getString(R.string.favourites_default_favourite_blank_msg, getString(R.string.favourites_default_home)),
                                "",
                                getString(R.string.no_btn),
                                getString(R.string.yes_btn),
                                MenuEntry.ME,
                                1));
                    }
                });
            } else if (FavouritesManager.getInstance().isWorkPoint(homeWorkPoint)) {
                view.setTitle(getString(R.string.favourites_default_work));
                view.setIconResource(R.attr.workplace_icon);
                view.setRowClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        showFragment(PopupFragment.class, PopupFragment.buildArgs(
                                getString(R.string.favourites_default_favourite_blank_msg, getString(R.string.favourites_default_work)),
                                "",
                                getString(R.string.no_btn),
                                getString(R.string.yes_btn),
                                MenuEntry.ME,
                                2));
                    }
                });
            }

            view.setMoreInfoIconResource(R.attr.more_info_icon);
            view.setMoreInfoListener(null);
            view.setListener(homeWorkPoint);
            view.setTag(view);
        }
        return view;
    }

    /**
     * Finds the home and work items among getHomeWorkItems(); if either is missing its slot stays
     * null, and if several match, the last one wins. The separator is always the third element.
     */
    @Override
    protected final View[] onDismissed2() {

        View homeView = null;
        View workView = null;

        for (HomeWorkFavourite homeWorkFavourite : FavouritesManager.getInstance().getHomeWorkItems()) {
            if (FavouritesManager.getInstance().isHomePoint(homeWorkFavourite)) {
                // add home point
                homeView = createFavouriteView(homeWorkFavourite);
            } else if (FavouritesManager.getInstance().isWorkPoint(homeWorkFavourite)) {
                // add work point
                workView = createFavouriteView(homeWorkFavourite);
            }
        }

        // With a null parent, the root layout attributes of the separator are not applied at
        // inflation.
        LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        View myListsView = mInflater.inflate(R.layout.my_lists_separator, null);
        TextView textView = (TextView) myListsView.findViewById(R.id.separator_text);
        textView.setText(R.string.favourites_my_lists_lbl);
        textView.setTextColor(MenuButtonFactory.getColor(R.color.ME_SUBMENU_TEXT_SELECTED));

        return new View[]{homeView, workView, myListsView};
    }

    @Override
    protected final void onResultReceived(Bundle data) {
        // Example: tapping the unset work row sends key 2, and answering with button 2 makes WORK
        // the route target and opens the quick-search fragment. A missing key defaults to 1, home.
        int buttonClicked = data.getInt("BUTTON_CLICKED");
        if (2 == buttonClicked) {
            int key = data.getInt("RESULT_KEY", 1);
            if (key == 1) {
                NavigationController.instance.setTargetWithFragment(RoutePointType.HOME, this);
            } else {
                NavigationController.instance.setTargetWithFragment(RoutePointType.WORK, this);
            }
            showFragment(QuickSearchFragment.selectFragmentClass());
        }

        // Read on every result, so a result without the flag clears a pending reload.
        needsReload = data.getBoolean("needsToReload");
    }

    @Override
    public final void show() {
        super.show();
        // Only notifies the existing adapter; the home and work rows are not rebuilt here.
        if (needsReload) {
            adapter.notifyDataSetChanged();
        }
    }


}
