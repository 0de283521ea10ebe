/*
 * Shows SelectableListItem entries as one- or two-line rows and makes a tapped item the only
 * selected one. On a tap, the click listener reads the item back from the row's tag and asks
 * ItemSelectionListener2 whether it may be selected. If allowed, it marks only that item selected,
 * clears every other item and redraws the list. When the list holds a single item, rows get no
 * click listener.
 */
package com.sysator.ui.common.lists.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.ui.common.lists.items.SelectableListItem;
import com.sysator.ui.common.lists.views.ListViewDoubleTextAndIconsRow;
import com.sysator.ui.common.lists.views.ListViewAbstractTextAndIconsRow;
import com.sysator.ui.common.lists.views.ListViewSingleTextAndIconsRow;

import java.util.ArrayList;

public final class SelectableListAdapter extends BaseAdapter {


	ArrayList<SelectableListItem> items = null;
	
    private View.OnClickListener clickListener = null;
    /**
     * Read on every tap, so null turns selection off.
     */
    ItemSelectionListener2 selectionListener = null;
    

    public SelectableListAdapter(ItemSelectionListener2 listener) {
    	this.items = new ArrayList<SelectableListItem>();

    	this.selectionListener = listener;
        this.clickListener = new View.OnClickListener() {


            @Override
            public void onClick(View view) {
    			if (selectionListener == null || view.getTag() == null) {
    				return;
    			}
    			 
    			SelectableListItem listItem = (SelectableListItem) view.getTag();
    			
    			// When canSelect refuses, both the selection and the list stay as they were.
    			if (selectionListener.canSelect(listItem)) {
    				for (SelectableListItem item : items) {
        				// The identity comparison selects only the tapped instance, even if
        				// another item is equal to it.
        				item.setSelected(item == listItem);
    				}
    				
    				notifyDataSetChanged();
    			}
            }
        };
    }

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
        if (items != null) {
        	final SelectableListItem ci = items.get(position);
            return ci != null ? ci.getId() : -1;
        }
        else {
        	return -1;
        }
	}
	
	@Override
	public boolean isEnabled(int position) {
		// Out-of-range positions report disabled instead of throwing.
		return (items != null && position >= 0 && position < items.size()) ? items.get(position).isEnabled() : false;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// addItem rejects null, so the item here is dereferenced without a check.
		final SelectableListItem selectableItem = (SelectableListItem) getItem(position);
		
        ListViewAbstractTextAndIconsRow row = null;
		
        // With hasSecondLine, multi-line items use ListViewDoubleTextAndIconsRow; otherwise
        // ListViewDoubleTextAndIconsRow. Single-line items always use
        // ListViewSingleTextAndIconsRow.
        if (selectableItem.hasSecondLine()) {
	        // In both hasSecondLine branches, the row class depends only on isSingleLine. A
	        // recycled view is reused only if it is already the matching class, because the casts
	        // below require it.
	        if (selectableItem.isSingleLine()) {
	            if (convertView != null && convertView instanceof ListViewSingleTextAndIconsRow) {
	            	row = (ListViewSingleTextAndIconsRow) convertView;
	            }
	            else {
	                row = new ListViewSingleTextAndIconsRow(parent.getContext());
	            }
	        }
	        else {
	            if (convertView != null && convertView instanceof ListViewDoubleTextAndIconsRow) {
	            	row = (ListViewDoubleTextAndIconsRow) convertView;
	            }
	            else {
	                row = new ListViewDoubleTextAndIconsRow(parent.getContext());
	            }
	        }

	        if (selectableItem.isSingleLine()) {
	            ((ListViewSingleTextAndIconsRow)row).setTitle(selectableItem.getFirstLine(parent.getContext()));
	        }
	        else {
	            ((ListViewDoubleTextAndIconsRow)row).setTitle(selectableItem.getFirstLine(parent.getContext()));
	            ((ListViewDoubleTextAndIconsRow)row).setSubtitle(selectableItem.getSecondLine(parent.getContext()));
	        }
        }
        else {
	        if (selectableItem.isSingleLine()) {
	            if (convertView != null && convertView instanceof ListViewSingleTextAndIconsRow) {
	            	row = (ListViewSingleTextAndIconsRow) convertView;
	            }
	            else {
	                row = new ListViewSingleTextAndIconsRow(parent.getContext());
	            }
	        }
	        else {
	            if (convertView != null && convertView instanceof ListViewDoubleTextAndIconsRow) {
	            	row = (ListViewDoubleTextAndIconsRow) convertView;
	            }
	            else {
	                row = new ListViewDoubleTextAndIconsRow(parent.getContext());
	            }
	        }

	        if (selectableItem.isSingleLine()) {
	            ((ListViewSingleTextAndIconsRow)row).setTitle(selectableItem.getFirstLine(parent.getContext()));
	        }
	        else {
	            ((ListViewDoubleTextAndIconsRow)row).setTitle(selectableItem.getFirstLine(parent.getContext()));
	            ((ListViewDoubleTextAndIconsRow)row).setSubtitle(selectableItem.getSecondLine(parent.getContext()));
	        }
        }

        if(row != null) {
			row.setLeftIcon(selectableItem.getLeftIconRes());

			// With only one item, the row shows no right icon and gets no click listener, so
			// tapping can't change the selection. getCount counts all items.
			if (this.getCount() > 1) {
				row.setRightIcon(selectableItem.getRightIconRes(), 0);
				row.setRowClickListener(this.clickListener);
			}
			else {
				row.setRightIcon(0, 0);
				row.setRowClickListener(null);
			}
			
			row.setEnabled(selectableItem.isEnabled());
			// The tag is what the click listener casts back to the item.
			row.setTag(selectableItem);
		}

		return row;
	}

	
	public void addItem(SelectableListItem item) {
		// Null items are ignored. No notifyDataSetChanged is sent, so callers must call it after
		// adding.
		if (items != null && item != null) {
			items.add(item);
		}
	}
}
