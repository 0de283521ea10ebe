/*
 * A base list adapter that wires three click handlers into each row view and leaves building the
 * row to subclasses through createView. While the inherited isSelected() is true, each row shows a
 * delete button. Pressing it marks the favourite and reveals a confirm button, and the confirm
 * button reports onItemDeselected to the listener. Tapping the row body reports onItemSelected,
 * except that in that mode a marked favourite is unmarked instead. Each handler reaches its row
 * through the clicked view's tag, which getView sets to the row view.
 */
package com.sysator.ui.me.favourites.list.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.favourites.FavouriteBase;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener;
import com.sysator.ui.common.lists.adapters.SelectionAdapter;
import com.sysator.ui.me.favourites.list.views.MeFavouriteListAbstractView;

public abstract class BaseFavouriteAdapter extends SelectionAdapter {
	/**
	 * May be null. Each handler then skips the callback but still calls applySelection.
	 */
	ItemSelectionListener listener = null;
	private final View.OnClickListener toggleListener;
	private final View.OnClickListener addListener;
	final View.OnClickListener deleteListener;

	public BaseFavouriteAdapter(final ItemSelectionListener itemSelectionListener) {
		this.listener = itemSelectionListener;
		this.deleteListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				// The tag is the row view, set when setConfirmDeleteListener was given this
				// listener.
				final FavouriteBase<?> favourite = ((MeFavouriteListAbstractView) v.getTag()).getFavourite();
				if ((favourite != null) && (listener != null)) {
					if ((listener instanceof ItemSelectionListener)) {
						((ItemSelectionListener<FavouriteBase<?>>) listener).onItemDeselected(favourite);
					}
				}
				// Runs whether or not the listener was notified.
				applySelection();
			}
		};
		this.toggleListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				final MeFavouriteListAbstractView view = (MeFavouriteListAbstractView) v.getTag();
				final FavouriteBase<?> fav = view.getFavourite();
				if (fav != null) {
					boolean itemSelected = true;
					// A tap on a marked row while selection is on cancels the pending delete. It
					// clears the mark, hides the confirm button and resets the icon without
					// notifying the listener.
					if ((isSelected()) && (fav.isSelected())) {
						itemSelected = false;
						fav.setSelected(false);
						view.setConfirmDeleteListener(null, null);
						view.setDeleteIcon(R.attr.subtract_me_icon);
					}
					if ((itemSelected) && (listener != null)) {
						if ((listener instanceof ItemSelectionListener)) {
							((ItemSelectionListener<FavouriteBase<?>>) listener).onItemSelected(fav);
						}
					}
				}
				applySelection();
			}
		};

		this.addListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				final MeFavouriteListAbstractView view = (MeFavouriteListAbstractView) v.getTag();
				final FavouriteBase<?> favourite = view.getFavourite();
				boolean alreadySelected = false;
				// The mark is read before applySelection runs. An already marked favourite is
				// therefore not marked again here.
				if ((favourite != null) && (favourite.isSelected())) {
					alreadySelected = true;
				}
				applySelection();
				if ((favourite != null) && (!alreadySelected)) {
					favourite.setSelected(true);
					view.setConfirmDeleteListener(deleteListener, view);
					view.setDeleteIcon(R.attr.subtract_icon);
				}
			}
		};
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final FavouriteBase<?> fav = (FavouriteBase) getItemAt(position);
		final MeFavouriteListAbstractView view = createView(fav, parent.getContext(), convertView);
		if (view != null) {
			// In selection mode the delete button is shown on every row, and the confirm button
			// only on rows already marked, so rebuilt rows keep their pending state.
			if (isSelected()) {
				view.enableDelete();
				view.setDeleteListener(addListener, view);
				if ((fav != null) && (fav.isSelected())) {
					view.setDeleteIcon(R.attr.subtract_icon);
					view.setConfirmDeleteListener(deleteListener, view);
				} else {
					view.setDeleteIcon(R.attr.subtract_me_icon);
					view.setConfirmDeleteListener(null, null);
				}
				view.setIcon(R.attr.edit_me_icon);
			} else {
				view.setDeleteListener(null, null);
				view.setConfirmDeleteListener(null, null);
				view.setIcon(R.attr.more_info_icon);
			}
			// Set in both modes, so the handlers can always read the row's favourite through
			// getFavourite.
			view.setContainerListener(toggleListener, view);
			view.setFavourite(fav);
		}
		return view;
	}

	protected abstract MeFavouriteListAbstractView createView(FavouriteBase<?> favourite, Context context, View view);
}
