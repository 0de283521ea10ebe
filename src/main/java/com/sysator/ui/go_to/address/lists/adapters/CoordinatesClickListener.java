/*
 * Forwards a tap on a coordinates row to the listener's onItemRemoved with the CoordinateResult
 * held in the view tag. It does nothing when the tag or the listener is null.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.view.View;

import com.sysator.common.services.search.result.CoordinateResult;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;

final class CoordinatesClickListener implements View.OnClickListener {

	final ItemRemoveListener listener;
	
	CoordinatesClickListener(final ItemRemoveListener listener) {
		super();
		
		this.listener = listener;
	}
	
	@Override
	public final void onClick(final View v) {
		// Any tag that is neither a CoordinateResult nor null throws ClassCastException.
		final CoordinateResult managedItem = (CoordinateResult) v.getTag();
		
		// The outer null check already covers the inner instanceof test, which can only fail on
		// null.
		if (managedItem != null && listener != null) {
			if (listener instanceof ItemRemoveListener) {
				((ItemRemoveListener) listener).onItemRemoved(managedItem);
			}
		}
	}

}
