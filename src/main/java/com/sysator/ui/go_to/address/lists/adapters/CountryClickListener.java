/*
 * Forwards a tap on a country row to the listener's onItemRemoved with the CountryResult held in
 * the view tag. A null tag or a null listener is skipped.
 */
package com.sysator.ui.go_to.address.lists.adapters;

import android.view.View;

import com.sysator.common.services.search.result.CountryResult;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;

final class CountryClickListener implements View.OnClickListener {

	final ItemRemoveListener listener;
	
	CountryClickListener(final ItemRemoveListener listener) {
		super();
		
		this.listener = listener;
	}
	
	@Override
	public final void onClick(final View v) {
		// The tag must be a CountryResult or null; any other tag throws ClassCastException.
		final CountryResult managedItem = (CountryResult) v.getTag();
		
		// instanceof fails for null, which is what keeps a null listener from being called.
		if (managedItem != null && listener instanceof ItemRemoveListener) {
			((ItemRemoveListener) listener).onItemRemoved(managedItem);
		}
	}

}
