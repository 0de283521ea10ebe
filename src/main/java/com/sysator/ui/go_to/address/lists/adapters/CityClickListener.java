/*
 * Forwards a tap on a city row to the listener's onItemRemoved, passing the SettlementResult
 * stored as the view's tag. Rows with a null tag are ignored.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.view.View;

import com.sysator.common.services.search.result.SettlementResult;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;

final class CityClickListener implements View.OnClickListener {

	final ItemRemoveListener listener;
	
	CityClickListener(final ItemRemoveListener listener) {
		super();
		
		this.listener = listener;
	}
	
	@Override
	public final void onClick(final View v) {
		// The tag must be a SettlementResult or null; any other tag throws ClassCastException
		// here.
		final SettlementResult managedItem = (SettlementResult) v.getTag();
		
		// The instanceof test also fails for a null listener, so a missing listener is skipped
		// quietly.
		if (managedItem != null && listener instanceof ItemRemoveListener) {
			((ItemRemoveListener) listener).onItemRemoved(managedItem);
		}
	}

}
