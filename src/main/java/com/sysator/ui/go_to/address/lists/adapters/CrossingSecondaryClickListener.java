/*
 * Handles the navigate control of a crossing row. It sends a LIST_SECONDARY_ACTION analytics event
 * and then hands the tagged CrossingResult to the listener's onItemAdded.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.view.View;

import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.search.result.CrossingResult;
import com.sysator.ui.common.lists.adapters.ItemAddListener;

final class CrossingSecondaryClickListener implements View.OnClickListener {

	final ItemAddListener listener;
	
	CrossingSecondaryClickListener(final ItemAddListener listener) {
		super();
		
		this.listener = listener;
	}
	
	@Override
	public final void onClick(final View v) {
		// A tag of any other type throws ClassCastException before the null checks run.
		final CrossingResult managedItem = (CrossingResult) v.getTag();
		
		if (managedItem != null && listener != null) {
			// The event is sent only when there is an item and a listener, and it always comes
			// before onItemAdded.
			Tracker2.dispatch(EventType.LIST_SECONDARY_ACTION, null);
			listener.onItemAdded(managedItem);
		}
	}

}
