package com.sysator.ui.common.lists.adapters;

import android.widget.BaseAdapter;

import com.sysator.common.services.model.MapPoi;

import java.util.ArrayList;
import java.util.List;

/**
 * List Adapter based on an List
 */
public abstract class ArrayListAdapter<E extends MapPoi> extends BaseAdapter {
    protected final List<E> items;

    /**
     * Constructs Adapter based on List
     *
     * @param items initial list
     */
    public ArrayListAdapter(final List<E> items) {
        // The given list is copied, so later changes to the caller's list do not affect the
        // adapter; null gives an empty list.
        if (items != null) {
            this.items = new ArrayList<E>(items);
        } else {
            this.items = new ArrayList<E>();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(final int position) {
        // Every item reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    public final E getItemAt(final int position) {
        return items.get(position);
    }


    /**
     * Replaces the List contents.
     * Can't override the List contents directy because the backing List is final.
     *
     * @param replaceItems the new List items
     */
    public final void replaceItems(final List<E> replaceItems) {
        // The view is not notified here; callers must call notifyDataSetChanged after replacing
        // the items.
        items.clear();
        items.addAll(replaceItems);
    }

    public final void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
