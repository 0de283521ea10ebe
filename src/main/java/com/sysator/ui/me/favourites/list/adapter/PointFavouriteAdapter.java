/*
 * Builds rows for single point favourites, reusing a MeFavouriteListPointView where possible. The
 * title comes from the favourite, and the subtitle is the postal code of its value.
 */
package com.sysator.ui.me.favourites.list.adapter;

import android.content.Context;
import android.view.View;

import com.sysator.common.services.favourites3.Favourite;
import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener;
import com.sysator.ui.me.favourites.list.views.MeFavouriteListAbstractView;
import com.sysator.ui.me.favourites.list.views.MeFavouriteListPointView;

public final class PointFavouriteAdapter extends BaseFavouriteAdapter {
	public PointFavouriteAdapter(final ItemSelectionListener itemSelectionListener) {
		super(itemSelectionListener);
	}

	@Override
	protected final MeFavouriteListAbstractView createView(final FavouriteBase<?> fav, final Context context, final View convertView) {
		MeFavouriteListPointView view;
		// A recycled view is reused only if it is already a point row.
		if ((convertView == null) || (!(convertView instanceof MeFavouriteListPointView))) {
			view = new MeFavouriteListPointView(context);
		} else {
			view = (MeFavouriteListPointView) convertView;
		}
		if (view != null) {
			final HomeWorkFavourite favourite = (HomeWorkFavourite) fav;
			if (favourite != null) {
				view.setTitle(favourite.getTitle());
				// The value is cast to Favourite to read the postal code.
				view.setSubtitle(((Favourite) favourite.getValue()).getPostalCode());
			} else {
				// A null item clears both texts, so a recycled row does not keep stale content.
				view.setTitle(null);
				view.setSubtitle(null);
			}
		}
		return view;
	}
}
