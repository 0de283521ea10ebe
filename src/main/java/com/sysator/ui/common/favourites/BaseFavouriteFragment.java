/*
 * Shows favourites in one of two modes, chosen by the subclass through getListMode: every
 * favourite list sorted by sequence, or favourites that match a filter sorted alphabetically. The
 * parent builds the view, and updateList then fills the adapter. When the adapter is a
 * SelectionAdapter, its selected flag works as an edit mode. That mode can be toggled, set and
 * queried, and it is kept across recreation under the "editable" key.
 */
package com.sysator.ui.common.favourites;

import android.widget.BaseAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.Application;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ResultComparators;
import com.sysator.ui.common.lists.adapters.SelectionAdapter;

import java.util.Collections;
import java.util.List;

public abstract class BaseFavouriteFragment extends AdapterListFragment<BaseAdapter> {
    public PlainFavourite pointList = null;
    protected String title = null;

    /**
     * Returns a ListMode constant. Any other value leaves the adapter empty, because updateList
     * clears the items before it checks the mode.
     */
    protected abstract int getListMode();

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_OK;
    }

    @Override
    public View onCreateView(LayoutInflater aInflater, ViewGroup aContainer, Bundle aSavedInstanceState) {
        final View v = super.onCreateView(aInflater, aContainer, aSavedInstanceState);
        // Uses title as the filter; it stays null unless a subclass sets it.
        updateList(title);

        if (adapter instanceof SelectionAdapter) {
            // Edit mode starts off when there is no saved state or no saved flag, since getBoolean
            // defaults to false.
            final boolean mEditable = aSavedInstanceState != null && aSavedInstanceState.getBoolean("editable");
            ((SelectionAdapter)adapter).setSelected(mEditable);
        }
        return v;
    }

    public final void toggleEditMode() {
        if (adapter instanceof SelectionAdapter) {
            ((SelectionAdapter)adapter).setSelected(!((SelectionAdapter)adapter).isSelected());
            // Redraws the rows and the action bar so both show the new mode.
            adapter.notifyDataSetChanged();
            setupActionBar();
        }
    }

    public final boolean setEditable(final boolean editable) {
        boolean ok = false;
        if (adapter instanceof SelectionAdapter) {
            ((SelectionAdapter)adapter).setSelected(editable);
            // Reports whether the adapter took the requested state. The result is false when the
            // adapter has no selection support.
            ok = ((SelectionAdapter)adapter).isSelected() == editable;
        }
        return ok;
    }

    public final boolean isEditable() {
        boolean edit = false;
        if (adapter instanceof SelectionAdapter) {
            edit = ((SelectionAdapter)adapter).isSelected();
        }
        return edit;
    }

    /**
     * Reloads the list; filter only affects SEARCH mode.
     */
    public final void search(String filter) {
        ((ArrayListAdapter) getAdapter()).clearItems();
        updateList(filter);
    }

    @SuppressWarnings("unchecked")
    public final void updateList(String filter) {
        ((ArrayListAdapter) getAdapter()).clearItems();
        final int listMode = getListMode();

        // LIST mode shows every favourite list sorted by sequence and ignores the filter.
        if (listMode == ListMode.LIST) {
            List lists = FavouritesManager.getInstance().getFavouriteLists();
            Collections.sort(lists, ResultComparators.bySequence());
            ((ArrayListAdapter)getAdapter()).replaceItems(lists);
        } else if (listMode == ListMode.SEARCH) {
            // SEARCH mode narrows favourites by filter. The search is scoped to the name of
            // pointList's value when pointList is set, and gets null otherwise.
            List list = FavouritesManager.getInstance().findFavourites(pointList != null ?
                    pointList.getValue().getName() : null, filter, Application.getDataSource(),
                    false);
            Collections.sort(list, ResultComparators.alphabetical());
            ((ArrayListAdapter)getAdapter()).replaceItems(list);
        }

        adapter.notifyDataSetChanged();
        if (adapter != null) {
            adapter.getCount();
        }
        SessionManager.hasGuestSession();
        // The empty view is only toggled once the fragment's view exists.
        if (getView() != null) {
            setEmptyViewVisible(adapter == null || adapter.getCount() == 0);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only selection adapters store the flag; onCreateView reads it back.
        if (adapter instanceof SelectionAdapter) {
            outState.putBoolean("editable", ((SelectionAdapter)adapter).isSelected());
        }
    }
}
