/*
 * Feeds checkable ListItem rows to an Android list and flips an item's checked state when its row
 * is tapped. Items live in one ArrayList, and add and addAll re-sort it with a comparator built in
 * the constructor. getView binds each item to a ListViewSingleTextAndIconsRow and stores the item
 * as the row's tag. The shared click listener reads that tag back and asks the ItemToggleListener
 * whether the item may be toggled.
 */
package com.sysator.ui.common.lists.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.ui.common.lists.items.ListItem;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class CheckableListAdapter extends BaseAdapter {

    private View.OnClickListener clickListener = null;
    ItemToggleListener listener = null;
    private final ArrayList<ListItem> items = new ArrayList<ListItem>();
    /**
     * Orders by ascending priority, then newest timestamp first, then name. When the adapter is
     * unsorted it returns 0 for every pair, so the stable Collections.sort keeps insertion order.
     */
    private final Comparator<ListItem> comparator;


    public CheckableListAdapter(final ItemToggleListener listener, final boolean sorted) {
        this.comparator = new Comparator<ListItem>() {

            @Override
            public int compare(ListItem object1, ListItem object2) {
                int retval = 0;

                if (sorted) {
                    if (object1.getPriority() == object2.getPriority()) {
                        if (object1.getTimestamp() == object2.getTimestamp()) {
                            // fallback: compare name
                            Collator collator = Collator.getInstance(Locale.getDefault());
                            // At PRIMARY strength, names that differ only in case or accents
                            // compare as equal under the default locale's rules.
                            collator.setStrength(Collator.PRIMARY);
                            retval = collator.compare(object1.getName(), object2.getName());
                        }
                        else {
                            // Only the sign is used, so a long difference never gets truncated to
                            // int; e.g. 200 vs 100 gives 100 > 0, so object1 sorts first.
                            long timestampDifference = object1.getTimestamp() - object2.getTimestamp();

                            if(timestampDifference > 0)
                                retval = -1;
                            else if (timestampDifference < 0)
                            retval = 1;
                        }
                    }
                    else
                        retval = object1.getPriority() - object2.getPriority();
                }

                return retval;
            }
        };

        // The click listener reads this field on every tap, so replacing it takes effect on the
        // next tap, and null turns toggling off.
        this.listener = listener;
        this.clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (CheckableListAdapter.this.listener == null || view.getTag() == null)
                    return;

                ListItem listItem = (ListItem) view.getTag();
                if (!view.isEnabled() || !CheckableListAdapter.this.listener.canToggle(listItem))
                    return;

                listItem.setChecked(!listItem.isChecked());
                // A known row is redrawn in place with the right icon the item now reports; any
                // other view falls back to rebinding the whole list.
                if (view instanceof ListViewSingleTextAndIconsRow) {
                    ((ListViewSingleTextAndIconsRow) view).setRightIcon(listItem.getRightIconRes(), 0);
                    view.invalidate();
                }
                else {
                    notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        final ListItem ci = items.get(position);
        return ci != null ? ci.getId() : -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Every row is this one view class, so a recycled convertView is assumed to be one too
            // for the cast below.
            convertView = new ListViewSingleTextAndIconsRow(parent.getContext());
        }

        final ListViewSingleTextAndIconsRow row = (ListViewSingleTextAndIconsRow) convertView;

        final ListItem listItem = (ListItem) getItem(position);
        if (listItem != null) {
            if (listItem.getIconUrl() == null) {
                row.setLeftIcon(listItem.getLeftIconRes());
            } else {
                row.loadLeftIcon(listItem.getIconUrl());
            }
            
            row.setTitle(listItem.getName());
            row.setEnabled(listItem.isEnabled());

            row.setRightIcon(listItem.getRightIconRes(), 0);

            // The tag is how the click listener finds the item, so it must be set again each time
            // a recycled row is bound.
            row.setTag(listItem);
            row.setRowClickListener(this.clickListener);
            
        } else {
            row.setTitle(null);
            row.setLeftIcon(0);
            row.setRightIcon(0, 0);

            // Clearing the tag and listener keeps a recycled row from toggling the item it showed
            // before.
            row.setTag(null);
            row.setRowClickListener(null);
        }

        return convertView;
    }

    
    public final void add(ListItem listItem) {
        if (listItem != null) {
            items.add(listItem);

            if(comparator != null) {
                // The whole list is re-sorted after each single add.
                Collections.sort(items, comparator);
            }
        }
    }


    public final void addAll(List<ListItem> listItems) {
        for (ListItem newItem : listItems) {
            // An existing item with the same priority and id is removed before the new one is
            // appended, so the new item replaces it. Only the first match is removed. Items
            // appended earlier in this loop are checked too, so the last duplicate in listItems
            // wins.
            for (int i = 0; i < items.size(); i++) {
                final ListItem item = items.get(i);
                if (item.getPriority() == newItem.getPriority() &&
                    item.getId() == newItem.getId()) {
                    items.remove(i);
                    break;
                }
            }

            items.add(newItem);
        }

        if(comparator != null) {
            Collections.sort(items, comparator);
        }
    }
    
    public final void clear() {
        // None of clear, add or addAll calls notifyDataSetChanged; callers must.
        items.clear();
    }

    public final List<ListItem> getItems() {
        // Returns the live internal list, so changes made through it skip sorting and
        // notification.
        return items;
    }
}
