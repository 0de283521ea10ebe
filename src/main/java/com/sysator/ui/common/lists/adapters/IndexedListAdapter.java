package com.sysator.ui.common.lists.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.scroll.HorizontalScrollListView;
import com.sysator.ui.common.lists.views.ListSection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This BaseAdapter groups items into sections by a key character; each row shows the section indicator
 * and a horizontal list with the section's items
 *
 */
public abstract class IndexedListAdapter extends BaseAdapter
{

    /** View Mapping 'Section/Section Indicator' ans Adapter for columns */
    private final List<ListSection> rows;
    /** Map (List elements, Binding) */
    private final Map<Character, ListSection> indexMap;
    /** Context for Activity */
    private final Context context;
    /** Comparator for sorting*/
    private final Comparator<ListSection> comparator;


    /**
     * Initialize Adapter for mapping sections (rows with indicators and scrollable content)
     */
    public IndexedListAdapter(final Context context)
    {
        this.context = context;
        rows = new ArrayList<ListSection>();
        indexMap = new HashMap<Character, ListSection>();
        // Sections with a null key sort before keyed ones; keyed sections sort by character.
        comparator = new Comparator<ListSection>()
        {
            @Override
            public int compare(final ListSection lhs, final ListSection rhs)
            {
                if (lhs.getKey() == null || rhs.getKey() == null)
                {
                    if (lhs.getKey() != null)
                    {
                        return 1;
                    }
                    else if (rhs.getKey() != null)
                    {
                        return -1;
                    }
                    return 0;
                }
                return lhs.getKey().compareTo(rhs.getKey());
            }
        };
    }

    @Override
    public long getItemId(final int position)
    {
        return rows.get(position).getItemId();
    }

    @Override
    public Object getItem(final int position)
    {
        return rows.get(position);
    }

    @Override
    public int getCount()
    {
        return rows.size();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row inflates its indicator stub once; reused rows already hold the inflated
            // text view.
            view = layoutInflater.inflate(R.layout.linear_layout_indexed_list_row, null);
            final ViewStub stub = (ViewStub) view.findViewById(R.id.view_stub_indexed_list_indicator_text);
            stub.inflate();
        }

        final TextView tv = (TextView) view.findViewById(R.id.text_view_indexed_list_indicator);
        // A null key is shown as the text "null".
        tv.setText(String.valueOf(rows.get(position).getKey()));

        final HorizontalScrollListView scrollList = (HorizontalScrollListView) view.findViewById(R.id.horizontal_scroll_list);
        // A fresh adapter and click listener are set on every bind, so a reused row never keeps
        // the previous section's items.
        scrollList.setAdapter(rows.get(position).createAdapter());
        scrollList.setOnItemClickListener(createItemClickListener());

        // minimum height of the merged row
        final ListSection section = rows.get(position);
        // This call's result is unused and has no effect on the row.
        view.getContext();
        final int minHeight = section.getMinHeight();
        view.setMinimumHeight(minHeight);
        view.setTag(rows.get(position));
        return view;
    }

    /**
     * Adds a new item to the list.
     *
     * @param key the key to add the item under
     * @param item the item to add
     */
    public final void addItem(final Character key, final Object item)
    {
        // Looking up by key first keeps one section per character; repeated keys only add items to
        // the existing section.
        ListSection section = indexMap.get(key);

        // 1. Create a section if it does not exist
        if (section == null)
        {
            section = createRow(context, key);
            // 2. Add section to the indexed list
            if (indexMap.put(key, section) == null)
            {
                // 3. Create a new section if not already added and add it to the rows
                rows.add(section);
                // 4. Sort the rows according to criteria
                if (comparator != null)
                {
                    Collections.sort(rows, comparator);
                }
            }
        }

        // 5. Add item to section
        if (section != null)
        {
            section.bind(item);
        }
    }

    /**
     * Clear all sections
     */
    public final void clearRows()
    {
        // Both structures are cleared together so rows and indexMap keep the same sections;
        // callers must notify the list themselves.
        rows.clear();
        indexMap.clear();
    }

    /**
     * Abstract implementation for creating a Section
     *
     * @param context context for the section
     * @param indication character indicator
     * @return a Section to be merged
     */
    public abstract ListSection createRow(final Context context, final Character indication);

    /**
     * Abstract implementation for the ItemClickListener
     */
    public abstract AdapterView.OnItemClickListener createItemClickListener();
}
