package com.sysator.ui.common.lists.views;

import android.widget.BaseAdapter;

/**
 * One row of a grouped list: the items of one group index, shown through the adapter the row
 * makes; its capacity is the drawable of the row's indicator, and getRowCount() its height.
 */
public abstract class ItemGroup {

    private final int index;
    private int capacity;

    public ItemGroup(final int index) {
        this.index = index;
    }

    public final int getCapacity() {
        return capacity;
    }

    public final void setSelectedIndex(final int capacity) {
        this.capacity = capacity;
    }

    public final long getItemId() {
        return index;
    }

    public abstract void bind(Object item);

    public abstract void onSelect(Object item);

    public abstract BaseAdapter createAdapter();

    public abstract int getRowCount();
}
