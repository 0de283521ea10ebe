package com.sysator.ui.go_to.address;

import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.lists.adapters.ItemChangeListener;

/**
 * Forwards list events to the fragment; items are cast to RoadResult, so the adapter must only
 * hold roads.
 */
final class ListCallbacks implements ItemChangeListener<RoadResult> {

	final GoToAddressFragment fragment;
	
	ListCallbacks(final GoToAddressFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onItemAdded(final RoadResult item) {
		fragment.onItemChosen(item);
	}

	/**
	 * The row's action, which the street adapter hands on: the street's house numbers.
	 */
	@Override
	public final void onItemRemoved(final RoadResult item) {
		fragment.openResult(item);
	}

}
