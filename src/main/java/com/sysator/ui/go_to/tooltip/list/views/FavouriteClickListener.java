/*
 * Handles clicks on a favourite row by passing the HomeWorkFavourite stored as the clicked view's
 * tag to the builder's items listener.
 */
package com.sysator.ui.go_to.tooltip.list.views;

import android.view.View;

import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;

final class FavouriteClickListener implements View.OnClickListener {
	final GoToPickTooltipViewBuilder builder;
	final HomeWorkFavourite favourite;

	FavouriteClickListener(GoToPickTooltipViewBuilder builder, HomeWorkFavourite favourite) {
		this.builder = builder;
		this.favourite = favourite;
	}

	@Override
	public final void onClick(View view) {
		HomeWorkFavourite home = (HomeWorkFavourite) view.getTag();
		// The favourite field only decides whether the call happens; the value passed on is the
		// view's tag, not this field.
		if (this.favourite != null) {
			// instanceof is false when items is null, so nothing is called in that case.
			if (this.builder.items instanceof ItemRemoveListener) {
				this.builder.items.onItemRemoved(home);
			}
		}
	}
}
