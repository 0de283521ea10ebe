/*
 * Binds roadbook entries to reusable RoadbookEntryView rows and turns a tap on a row into a
 * RoadbookEntryListener callback carrying that row's entry. getView stores each row's entry in its
 * view tag, and the one shared click listener reads the entry back from that tag, so the two must
 * stay in step.
 */
package com.sysator.ui.navigation.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.list.views.RoadbookEntryView;

/**
 * Adapter for the flat {@link com.sysator.common.services.cor3.navigation.routing.RoadbookEntry} list for the roadbook page.<br />
 * Each {@link com.sysator.common.services.cor3.navigation.routing.RoadbookEntry} represents a maneuver in the roadbook.
 * <p/>
 */
public final class RoadbookEntryAdapter extends EntryListAdapter {

    /**
     * One listener is shared by every row; it knows which entry was tapped only through the view
     * tag.
     */
    private final View.OnClickListener clickListener;

    public RoadbookEntryAdapter(final RoadbookEntryListener listener) {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without a tag, or a null listener, makes a tap do nothing.
                if (v.getTag() != null) {
                    if (listener != null) {
                        final RoadbookEntry item = (RoadbookEntry)v.getTag();
                        listener.onEntryClick(item);
                    }
                }
            }
        };
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Context context = parent.getContext();
        RoadbookEntryView view;
        // A recycled row already has its icon and click listener, so only new rows set them up.
        // Any other kind of view is replaced by a new row.
        if (convertView instanceof RoadbookEntryView) {
            view = (RoadbookEntryView)convertView;
        } else {
            view = new RoadbookEntryView(context);
            view.setRightIcon(R.attr.more_info_icon, 0);
            view.setRowClickListener(clickListener);
        }

        final RoadbookEntry item = entries.get(position);

        view.setManeuverIcon(item);
        view.setRoadbookEntry(item);
        // The tag must be reset on every bind, because a recycled row still carries the entry of
        // its previous position.
        view.setTag(item);

        return view;
    }
}
