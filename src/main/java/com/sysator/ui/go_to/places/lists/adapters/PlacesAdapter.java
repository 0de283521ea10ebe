/*
 * Supplies GridView4x3CellIconAndText cells for a grid from a list of PlaceItem objects. getCount,
 * getItem and getView read only items; setItemSelected(false) fills hiddenItems, and clear empties
 * both lists. Every cell gets its PlaceItem as its tag and the one shared click listener, which
 * hands that tag to the OnPlaceClickListener. No method here calls notifyDataSetChanged, so after
 * setItemSelected, removeItem, clear or sortItems the caller must call it for the grid to refresh.
 */
package com.sysator.ui.go_to.places.lists.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.GridView4x3CellIconAndText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class PlacesAdapter extends BaseAdapter {
    private final ArrayList<PlaceItem> items = new ArrayList<>();
    private final ArrayList<PlaceItem> hiddenItems = new ArrayList<>();
    private final View.OnClickListener clickListener;
    private final Comparator<PlaceItem> comparator = new PlaceItemComparator(this);

    public PlacesAdapter(final OnPlaceClickListener placeClickListener) {
        this.clickListener = new View.OnClickListener() {
            final PlacesAdapter adapter = PlacesAdapter.this;
            final OnPlaceClickListener listener = placeClickListener;

            @Override
            public final void onClick(View view) {
                OnPlaceClickListener _listener = this.listener;
                if (_listener != null) {
                    // The cast relies on getView having set the cell's tag to its PlaceItem.
                    _listener.onItemSelected((PlaceItem) view.getTag());
                }
            }
        };
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int index) {
        return this.items.get(index);
    }

    @Override
    public final long getItemId(int position) {
        // Every position reports the same id, so ids cannot tell rows apart.
        return -1;
    }

    @Override
    public final View getView(int position, View toRecycle, ViewGroup parent) {
        GridView4x3CellIconAndText v = null;
        if (toRecycle instanceof GridView4x3CellIconAndText) {
            v = (GridView4x3CellIconAndText) toRecycle;
        } else {
            v = new GridView4x3CellIconAndText(parent.getContext());
        }

        // A position outside items makes getItem throw IndexOutOfBoundsException.
        PlaceItem item = (PlaceItem) this.getItem(position);
        v.setTopLeftIcon(R.attr.add_small_icon);
        v.setText(item.getTitle());

        if (item.getCount() > 0) {
            v.setIconId(item.getCount());

            // MODE_RANKED shows the count resource as the top-left icon and clears the main one;
            // any other mode shows it as the main icon.
            if (item.getMode() == SortOrder.MODE_RANKED) {
                v.setIconId(0);
                v.setTopLeftIcon(item.getCount());
            } else {
                v.setIconId(item.getCount());
                v.setTopLeftIcon(0);
            }
        } else {
            // Without a count, a category item takes its icon from the subtitle.
            if (item.getType() == PlaceItemType.CATEGORY) {
                v.setIconUrl(item.getSubtitle());
                v.setTopLeftIcon(0);
            } else {
                v.setIconId(0);
                v.setTopLeftIcon(0);
            }
        }
        v.setSelectorBackground();
        v.setOnClickListener(clickListener);
        // Re-tagging on every bind keeps a recycled cell pointing at its current item for the
        // click listener.
        v.setTag(item);

        return v;
    }

    /**
     * Matches items by type and id. When selected is true, the item moves to the end of the
     * visible list, replacing the first entry with the same key. When false, the same happens on
     * hiddenItems and the visible list is left unchanged. For example, selecting an item with type
     * 2 and id 5 twice leaves a single entry for that key.
     */
    public final void setItemSelected(PlaceItem item, boolean selected) {
        int i;
        if (selected) {
            for (i = 0; i < this.items.size(); i++) {
                PlaceItem curItem = (PlaceItem) this.items.get(i);
                if (curItem.getType() == item.getType() && curItem.getId() == item.getId()) {
                    this.items.remove(i);
                    break;
                }
            }
            // The item is appended even when no match was found.
            this.items.add(item);
            return;
        }
        for (i = 0; i < this.hiddenItems.size(); i++) {
            PlaceItem curItem = (PlaceItem) this.hiddenItems.get(i);
            if (curItem.getType() == item.getType() && curItem.getId() == item.getId()) {
                this.hiddenItems.remove(i);
                break;
            }
        }
        this.hiddenItems.add(item);
    }

    public final void removeItem(int type, long id) {
        int i = 0;
        while (i < this.items.size()) {
            PlaceItem item = (PlaceItem) this.items.get(i);
            // Only the first match is removed.
            if (item.getType() == type && item.getId() == id) {
                this.items.remove(i);
                return;
            }
            i++;
        }
    }

    public final void clear() {
        this.items.clear();
        this.hiddenItems.clear();
    }

    /**
     * Only the visible list is sorted; hiddenItems keeps its insertion order.
     */
    public final void sortItems() {
        Collections.sort(this.items, this.comparator);
    }
}
