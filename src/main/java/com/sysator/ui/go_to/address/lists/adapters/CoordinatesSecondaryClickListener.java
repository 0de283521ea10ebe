/*
 * Handles the secondary (navigate) control of a coordinates row. It sends a LIST_SECONDARY_ACTION
 * analytics event and then passes the tagged CoordinateResult to the listener's onItemAdded.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.view.View;

import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.search.result.CoordinateResult;
import com.sysator.ui.common.lists.adapters.ItemAddListener;

final class CoordinatesSecondaryClickListener implements View.OnClickListener {

	final ItemAddListener listener;
	
	CoordinatesSecondaryClickListener(final ItemAddListener listener) {
		super();
		
		this.listener = listener;
	}
	
	@Override
	public final void onClick(final View v) {
		// A tag of another type throws ClassCastException here.
		final CoordinateResult managedItem = (CoordinateResult) v.getTag();
		
		if (managedItem != null && listener != null) {
			// The event is sent only when both the item and the listener exist, and always before
			// the listener runs.
			Tracker2.dispatch(EventType.LIST_SECONDARY_ACTION, null);
			listener.onItemAdded(managedItem);
		}
	}

}
