/*
 * Keeps its own copy of the roadbook entries, which setEntries replaces in full, and answers count
 * and items from that list. Row ids are plain positions.
 */
package com.sysator.ui.navigation.adapter;

import android.widget.BaseAdapter;

import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over roadbook entries; subclasses draw the rows.
 */
public abstract class EntryListAdapter extends BaseAdapter {

    protected final ArrayList<RoadbookEntry> entries = new ArrayList<RoadbookEntry>();

    /**
     * Returns the live list, so changes made through it skip notifyDataSetChanged.
     */
    public final ArrayList<RoadbookEntry> getEntries() {
        return entries;
    }

    public final void setEntries(final List<RoadbookEntry> newEntries) {
        entries.clear();
        // A null list just leaves the adapter empty.
        if (newEntries != null) {
            entries.addAll(newEntries);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(final int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Ids follow position, so they are not stable across setEntries.
        return position;
    }
}
