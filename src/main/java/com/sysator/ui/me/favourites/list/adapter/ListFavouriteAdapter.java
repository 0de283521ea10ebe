/*
 * Builds rows that each stand for a whole favourites list, reusing a MeFavouriteListListView where
 * possible. Each row shows an icon chosen by the pinned flag, the category as title and a subtitle
 * chosen from getResolvedId().
 */
package com.sysator.ui.me.favourites.list.adapter;

import android.content.Context;
import android.view.View;

import com.sysator.common.services.favourites3.FavouriteRecord;
import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener;
import com.sysator.ui.me.favourites.list.views.MeFavouriteListAbstractView;
import com.sysator.ui.me.favourites.list.views.MeFavouriteListListView;

public final class ListFavouriteAdapter extends BaseFavouriteAdapter {
	public ListFavouriteAdapter(final ItemSelectionListener itemSelectionListener) {
		super(itemSelectionListener);
	}

	@Override
	protected final MeFavouriteListAbstractView createView(final FavouriteBase<?> fav, final Context context, final View convertView) {
		MeFavouriteListListView view;
		// A recycled view is reused only if it is already a list row. Any other type is replaced.
		if ((convertView == null) || (!(convertView instanceof MeFavouriteListListView))) {
			view = new MeFavouriteListListView(context);
		} else {
			view = (MeFavouriteListListView) convertView;
		}

		final PlainFavourite favourite = (PlainFavourite) fav;
		if (favourite != null) {
			// Pinned records get the collaborative icon and the others get the plain list icon.
			if (((FavouriteRecord) favourite.getValue()).isPinned()) {
				view.setListIcon(R.attr.collaborative_icon);
			} else {
				view.setListIcon(R.attr.my_lists_icon);
			}

			view.setTitle(((FavouriteRecord) favourite.getValue()).getCategory());
			final long id = favourite.getResolvedId();

			// The subtitle is picked by the value: 0 gives the "no favourites" text, 1 the
			// singular text, and any other value is formatted in. For example, 5 gives
			// favourites_number_lbl with the argument 5.
			if (id == 0L) {
				view.setSubtitle(context.getString(R.string.favourites_no_favourites_added));
			} else if (id == 1L) {
				view.setSubtitle(context.getString(R.string.favourites_number_one_lbl));

			} else {
				view.setSubtitle(context.getString(R.string.favourites_number_lbl, Long.valueOf(favourite.getResolvedId())));
			}
		} else {
			// A null item resets the icon and clears the text, so a recycled row does not keep
			// stale content.
			view.setListIcon(R.attr.my_lists_icon);
			view.setTitle(null);
			view.setSubtitle(null);
		}
		return view;
	}
}
