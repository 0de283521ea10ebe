package com.sysator.ui.common.lists.views;

import android.widget.BaseAdapter;

/**
 * One row of an indexed list: the items filed under one key character, shown side by side through
 * the adapter the row makes; getHeight() gives the row's height.
 */
public abstract class ListSection {

    private final Character key;

    public ListSection(final Character key) {
        this.key = key;
    }

    public final Character getKey() {
        return key;
    }

    public final long getItemId() {
        return key == null ? -1 : key.charValue();
    }

    public final int getMinHeight() {
        return getHeight();
    }

    public abstract void bind(Object item);

    public abstract BaseAdapter createAdapter();

    public abstract int getHeight();
}
