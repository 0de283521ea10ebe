/*
 * Binds CoordinateResult items to list rows and tooltip rows. A row tap goes to the
 * ItemRemoveListener. When the same listener also implements ItemAddListener, a navigate tap goes
 * to its onItemAdded. Both listeners find the item through the view tag set on each bind.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.sysator.common.services.search.result.CoordinateResult;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemAddListener;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListCoordinatesView;
import com.sysator.ui.go_to.tooltip.list.views.GoToPickTooltipCoordinatesView;

public class CoordinatesListAdapter extends ArrayListAdapter<CoordinateResult> {

	private final View.OnClickListener clickListener;
	/**
	 * Null unless the constructor's listener also implements ItemAddListener.
	 */
	private final View.OnClickListener secondaryClickListener;

	public CoordinatesListAdapter(final ItemRemoveListener<CoordinateResult> listener) {
		// No item list is passed at construction, unlike the other adapters here.
		super(null);

		clickListener = createClickListener(listener);
		
		// A listener that is only an ItemRemoveListener leaves the navigate control without a
		// handler.
		if (listener instanceof ItemAddListener) {
			secondaryClickListener = new CoordinatesSecondaryClickListener((ItemAddListener) listener);
		} else {
			secondaryClickListener = null;
		}
	}

	@Override
	public View getView(final int position, final View oldView, final ViewGroup container) {
		final Context context = container.getContext();
		final CoordinateResult coordinatesResult = getItemAt(position);
		final OnClickListener clickListener = this.clickListener;
		final OnClickListener secondaryClickListener = this.secondaryClickListener;

		final GoToAddressListCoordinatesView coordinatesView;
        // List rows get no icons when created, unlike the tooltip rows built below.
        if (oldView != null && oldView instanceof GoToAddressListCoordinatesView) {
        	coordinatesView = (GoToAddressListCoordinatesView) oldView;
        } else {
        	coordinatesView = new GoToAddressListCoordinatesView(context);
        }

        if (coordinatesResult != null) {
        	coordinatesView.setTitle(coordinatesResult.getLabel());
        	coordinatesView.setSubtitle(coordinatesResult.getRegion());
        } else {
        	// The casts pick the String overload of setTitle and setSubtitle.
        	coordinatesView.setTitle((String) null);
            coordinatesView.setSubtitle((String) null);
        }

        coordinatesView.setRowClickListener(clickListener);
        // This may be null, in which case the reused view's navigate control loses any earlier
        // handler.
        coordinatesView.setNavigateClickListener(secondaryClickListener);
        // Both click listeners read this tag, so it is reset on every bind.
        coordinatesView.setTag(coordinatesResult);

        return coordinatesView;
	}

	/**
	 * resourceId needs two entries: the tooltip's width, then its height. They are applied only
	 * when a new view is built.
	 */
	public final static View getTooltipView(final Context context, final View oldView, final CoordinateResult coordinatesResult, final OnClickListener clickListener, final int... resourceId) {
		final GoToPickTooltipCoordinatesView coordinatesView;
        
        // A null oldView fails instanceof, so a new tooltip view is built.
        if (!(oldView instanceof GoToPickTooltipCoordinatesView)) {
	        coordinatesView = new GoToPickTooltipCoordinatesView(context);
	        coordinatesView.setLeftIcon(R.attr.compass_icon);
	        coordinatesView.setRightIcon(R.attr.more_info_icon, 0);
	        // resourceId is read only when a new view is built; too few entries throw
	        // ArrayIndexOutOfBoundsException.
	        coordinatesView.setMinimumWidth(resourceId[0]);
	        coordinatesView.setMinimumHeight(resourceId[1]);
        } else {
        	coordinatesView = (GoToPickTooltipCoordinatesView) oldView;
        }
		
		if (coordinatesResult != null) {
			coordinatesView.setTitle(coordinatesResult.getLabel());
			coordinatesView.setSubtitle(coordinatesResult.getRegion());
		} else {
			coordinatesView.setTitle(null);
			coordinatesView.setSubtitle(null);
		}
		
		coordinatesView.setRowClickListener(clickListener); 
		coordinatesView.setTag(coordinatesResult);
		
		return coordinatesView;
	}
	
	/**
	 * Static so that tooltip code can share the same tag-reading row listener.
	 */
	public final static OnClickListener createClickListener(final ItemRemoveListener<? super CoordinateResult> listener) {
		return new CoordinatesClickListener(listener);
	}
	
}
