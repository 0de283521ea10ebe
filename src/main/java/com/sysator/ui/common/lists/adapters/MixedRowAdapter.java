/*
 * Turns a list of RowItem objects into rows. A row is single-line when its item has no subtitle
 * resource and two-line otherwise. A recycled view is reused only when it is already the needed
 * row type. Each row is tagged with its RowItem and gets the one shared click listener.
 */
package com.sysator.ui.common.lists.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.ui.common.lists.views.ListViewAbstractTextAndIconsRow;
import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;

import java.util.ArrayList;
import java.util.List;

/**
 * This BaseAdapter creates ListViewRows with clickevents on certain areas, see used views
 *
 * @see ListViewDoubleTextAndIconsRow
 * @see ListViewSingleTextAndIconsRow
 */
public final class MixedRowAdapter extends BaseAdapter
{

    /** Row items */
    private final List<RowItem> rowItems;
    /**
     * One listener is shared by every row, and getView sets it on each bound row.
     */
    private final View.OnClickListener clickListener;


    /**
     * Initialize MixedRowAdapter
     * @param listener OnClickListener for events like text, info icon
     */
    public MixedRowAdapter(final View.OnClickListener listener)
    {
        rowItems = new ArrayList<RowItem>();
        this.clickListener = listener;
    }

    @Override
    public int getCount()
    {
        return this.rowItems.size();
    }

    @Override
    public Object getItem(final int position)
    {
        return this.rowItems.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        // Ids come from the RowItem rather than the position, so an id stays with its item.
        return ((RowItem) getItem(position)).getRowId();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent)
    {
        ListViewAbstractTextAndIconsRow view;
        final RowItem row = (RowItem) getItem(position);
        // A subtitleRes of 0 means there is no subtitle. RowItem's two-argument constructor sets
        // it to 0.
        if (row.subtitleRes == 0)
        {
            // instanceof is also false for a null convertView, so a new row is built then, or when
            // the recycled row is the other type.
            if (convertView instanceof ListViewSingleTextAndIconsRow)
            {
                view = (ListViewSingleTextAndIconsRow) convertView;
            }
            else
            {
                view = new ListViewSingleTextAndIconsRow(parent.getContext());
            }
            ((ListViewSingleTextAndIconsRow) view).setTitle(parent.getResources().getString(row.titleRes));
        }
        else
        {
            if (convertView instanceof ListViewDoubleTextAndIconsRow)
            {
                view = (ListViewDoubleTextAndIconsRow) convertView;
            }
            else
            {
                view = new ListViewDoubleTextAndIconsRow(parent.getContext());
            }
            ((ListViewDoubleTextAndIconsRow) view).setTitle(parent.getResources().getString(row.titleRes));
            ((ListViewDoubleTextAndIconsRow) view).setSubtitle(parent.getResources().getString(row.subtitleRes));
        }

        // Icons are set or cleared on every bind, so a recycled view never keeps another item's
        // icons. The info icon shows only together with a left icon, so an item with setInfoIcon
        // but an iconResId of 0 shows neither.
        if (row.iconResId != 0)
        {
            view.setLeftIcon(row.iconResId);
            view.setRightIcon(row.infoIconAttr, 0);
        }
        else
        {
            view.setLeftIcon(0);
            view.setRightIcon(0, 0);
        }
        view.setTag(row);
        view.setRowClickListener(clickListener);
        return view;
    }

    public final void addItem(final RowItem rowItem)
    {
        // Neither adding nor clearing calls notifyDataSetChanged, so callers must call it for the
        // list to refresh.
        this.rowItems.add(rowItem);
    }

    public final List<RowItem> getItems()
    {
        // Returns the live backing list, so changes made through it change the adapter's rows
        // directly.
        return this.rowItems;
    }

    public final void clearItems()
    {
        this.rowItems.clear();
    }

}
