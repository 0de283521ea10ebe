package com.sysator.ui.go_to.details;

import com.sysator.common.services.model.ItemAction;
import com.sysator.ui.widgets.menu.FilterAcceptor;
import com.sysator.ui.widgets.menu.MenuItem;

/**
 * Menu filter that runs the ItemAction attached to each item it sees and accepts every item.
 */
final class PointDetailsFragment$2 implements FilterAcceptor {
	final PointDetailsFragment fragment;

	PointDetailsFragment$2(PointDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean accepts(MenuItem item) {
		ItemAction item_action = (ItemAction)item.getTag();
		if (item_action != null) {
			item_action.perform();
		}
		return true;
	}
}
