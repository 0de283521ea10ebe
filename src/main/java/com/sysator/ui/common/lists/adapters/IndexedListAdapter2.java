/*
 * Base adapter whose rows are ItemGroup objects, one per integer index, which subclasses create
 * through createRow. Rows enter only through setValue. The first value for an index creates a
 * group, stores it in both the index map and the row list, and re-sorts the rows by getCapacity;
 * later values for that index go to the group's onSelect. getView places each group's own inner
 * adapter in a horizontal scrolling list.
 */
package com.sysator.ui.common.lists.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.scroll.HorizontalScrollListView;
import com.sysator.ui.common.lists.views.ItemGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public abstract class IndexedListAdapter2 extends BaseAdapter {

    private final Context context;
    
    private final ArrayList<ItemGroup> rows = new ArrayList<ItemGroup>();
    private final HashMap<Integer, ItemGroup> rowsByIndex = new HashMap<Integer, ItemGroup>();
    private final Comparator<ItemGroup> comparator;
    
    public IndexedListAdapter2(final Context context) {
        this.context = context;
        this.comparator = new Comparator<ItemGroup>() {

            @Override
            public int compare(ItemGroup object1, ItemGroup object2) {
                // Ascending capacity: 3 sorts before 5, since 3 - 5 = -2.
                return object1.getCapacity() - object2.getCapacity();
            }
        };
    }

    public abstract ItemGroup createRow(final Context context, int index);
    public abstract AdapterView.OnItemClickListener getItemClickListener();
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.linear_layout_indexed_list_row, null);

            ((ViewStub) convertView.findViewById(R.id.view_stub_indexed_list_indicator_drawable)).inflate();
        }

        final ImageView indicator = (ImageView) convertView.findViewById(R.id.image_view_indexed_list_indicator);
        if (indicator != null) {
            // The row's getCapacity value is used as the drawable resource id.
            indicator.setImageResource(rows.get(position).getCapacity());
        }

        final HorizontalScrollListView listView = (HorizontalScrollListView) convertView.findViewById(R.id.horizontal_scroll_list);        
        // A new inner adapter is created from the group on every bind of this row.
        listView.setAdapter(rows.get(position).createAdapter());
        listView.setOnItemClickListener(getItemClickListener());
        listView.forceLayout();
        convertView.setMinimumHeight(rows.get(position).getRowCount());
        convertView.setTag(rows.get(position));

        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position < rows.size() ? rows.get(position).getItemId() : -1;
    }

    @Override
    public Object getItem(int position) {
        return position < rows.size() ? rows.get(position) : null;
    }

    @Override
    public int getCount() {
        return rows.size();
    }
    
    public final void setValue(final int index, int capacity, Object value) {
        ItemGroup entry = rowsByIndex.get(index);
        if(entry != null) {
            entry.onSelect(value);
        }
        else {
            entry = rowsByIndex.get(index);
            if(entry == null) {
                entry = createRow(context, index);
                // capacity is applied only to a newly created group; for an existing index it is
                // ignored.
                entry.setSelectedIndex(capacity);
                
                if(null == rowsByIndex.put(index, entry)) {
                    rows.add(entry);
                    Collections.sort(rows, comparator);
                }
            }
            
            entry.bind(value);
        }
    }
    
    /**
     * Neither clear nor setValue calls notifyDataSetChanged; callers must.
     */
    public final void clear() {
        rows.clear();
        rowsByIndex.clear();
    }
}
