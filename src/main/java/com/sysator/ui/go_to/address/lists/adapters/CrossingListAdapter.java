/*
 * Binds CrossingResult items to list rows that have two controls. A row tap goes to onItemRemoved,
 * and the navigate control goes to onItemAdded, after an analytics event. The same listener object
 * serves both roles, and both handlers find the crossing through the view tag.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.sysator.common.services.search.result.CrossingResult;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemAddListener;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;
import com.sysator.ui.go_to.address.lists.views.GoToAddressListCrossingView;

import java.util.List;

public final class CrossingListAdapter extends ArrayListAdapter<CrossingResult> {

	private View.OnClickListener clickListener = null;
	private View.OnClickListener secondaryClickListener = null;
	
	public CrossingListAdapter(final ItemRemoveListener<CrossingResult> listener, final List<CrossingResult> managedItems) {
		super(managedItems);
		
		clickListener = new CrossingClickListener(listener);
		// The listener must also implement ItemAddListener; otherwise this cast throws
		// ClassCastException during construction. A null listener passes the cast.
		secondaryClickListener = new CrossingSecondaryClickListener((ItemAddListener) listener);
	}

	@Override
	public final View getView(final int position, final View oldView, final ViewGroup container) {
		final Context context = container.getContext();
		final CrossingResult crossing = getItemAt(position);
		final OnClickListener clickListener = this.clickListener; 
		final OnClickListener secondaryClickListener = this.secondaryClickListener;
		
		final GoToAddressListCrossingView crossingView;
		// Only a recycled crossing view is reused; anything else gets a new view.
		if (oldView != null && oldView instanceof GoToAddressListCrossingView) {
			crossingView = (GoToAddressListCrossingView) oldView;
		} else {
			crossingView = new GoToAddressListCrossingView(context);
		}
		
		if (crossing != null) {
			crossingView.setTitle(crossing.getLabel());
			crossingView.setSubtitle(crossing.getRegion());
		} else {
			// The casts select the String overloads, and null clears a recycled view.
			crossingView.setTitle((String) null);
			crossingView.setSubtitle((String) null);
		}
		
		crossingView.setRowClickListener(clickListener);
		crossingView.setNavigateClickListener(secondaryClickListener);
		// Both click listeners depend on this tag, so it is reset on every bind.
		crossingView.setTag(crossing);
		
		return crossingView;
	}

}
