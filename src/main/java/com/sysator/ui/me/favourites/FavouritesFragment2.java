/*
 * Shows the entries of one favourites list, passed in through the arguments, as a list in search
 * mode. Its rows come from a PointFavouriteAdapter. Selecting a row opens the edit screen when the
 * fragment is editable, and the details screen otherwise. Deselecting a row sends it to
 * FavouritesManager.updateFavourite with false, and a true result refreshes the list, the edit
 * state and the action bar. Whether the list counts as empty depends on the child count of the
 * list value's place. That count decides the empty view, the edit flag and whether the right
 * action bar button is enabled.
 */
package com.sysator.ui.me.favourites;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.favourites.HomeWorkFavourite;
import com.sysator.common.services.favourites.PlainFavourite;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.favourites.BaseFavouriteFragment;
import com.sysator.ui.common.favourites.FavouriteEditFragment;
import com.sysator.ui.common.favourites.ListMode;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener;
import com.sysator.ui.common.lists.adapters.SelectionAdapter;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.me.favourites.list.adapter.PointFavouriteAdapter;
import com.sysator.ui.widgets.LinkClickListener;
import com.sysator.ui.widgets.TextLinkView;

public class FavouritesFragment2 extends BaseFavouriteFragment {
	/**
	 * Stores the list under the key "list", which onCreate reads back, so both places must use the
	 * same key.
	 */
	public static Bundle createArguments(final PlainFavourite favouriteList) {
		final Bundle bundle = new Bundle();
		bundle.putSerializable("list", favouriteList);
		return bundle;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is dereferenced directly, so the fragment must be created with
		// createArguments. pointList is read by every later callback here.
		this.pointList = (PlainFavourite) getArguments().getSerializable("list");
	}

	@Override
	protected final int getListMode() {
		return ListMode.SEARCH;
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		return new PointFavouriteAdapter(new ItemSelectionListener<HomeWorkFavourite>() {

			@Override
			public final void onItemDeselected(final HomeWorkFavourite favourite) {
				// The list, edit state and action bar are refreshed only when the manager reports
				// true.
				if (FavouritesManager.getInstance().updateFavourite(pointList, favourite, false)) {
					updateList((String) null);
					// Editing is allowed only when the place has at least one child, and a null
					// place counts as empty.
					setEditable((pointList.getValue().place != null) ? pointList.getValue().place.getChildCount() > 0L : false);
					setupActionBar();
				}
			}

			@Override
			public final void onItemSelected(final HomeWorkFavourite favourite) {
				// The same tap is routed by the current edit flag: the edit screen in edit mode,
				// the details screen otherwise.
				if (isEditable()) {
					showFragment(FavouriteEditFragment.class, FavouriteEditFragment.createArguments(pointList, favourite, false));
				} else {
					showFragment(SearchResultDetailsFragment.class, SearchResultDetailsFragment.createArguments(favourite));
				}
			}
		});
	}

	/*
	 *
	 * UI Factory methods
	 */

	@Override
	protected final View getEmptyViewContent() {
		final LinearLayout layout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService("layout_inflater")).inflate(R.layout.linear_layout_go_to_list_empty, null);

		// The null check guards the TextLinkView lookup below.
		if (layout != null) {
			final TextLinkView textView = (TextLinkView) layout.findViewById(R.id.text_view_message);

			// With the connector enabled, the message is read as HTML with each newline turned
			// into a line break, and a tapped link opens its URL through a VIEW intent. Otherwise
			// a plain message is shown.
			if (AppSettings.navigationSettings.connectorSettings.isEnabled()) {
				textView.setLinkedText(Html.fromHtml(getActivity().getResources().getString(R.string.go_to_favourites_call_to_action).replaceAll("\n", "<br>")), new LinkClickListener() {

					@Override
					public final void onLinkClicked(final String url) {
						startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					}
				});
			} else {
				textView.setText(R.string.go_to_favourites_call_to_action_account_disabled);
			}
		}

		return layout;
	}

	@Override
	protected final void setupActionBar() {
		setTitle(this.pointList.getValue().getCategory(), R.attr.favorite_icon);
		// The edit icon variant follows the adapter's selection state. It only checks this when an
		// adapter already exists.
		if ((this.adapter != null) && (((SelectionAdapter) this.adapter).isSelected())) {
			this.actionBar.setRightIconWithBackground(R.attr.edit_me_icon, R.attr.edit_disabled_icon);
		} else {
			this.actionBar.setRightIconWithBackground(R.attr.edit_icon, R.attr.edit_disabled_icon);
		}
		// Uses the same non-empty rule as the edit flag and shouldShowEmptyView, so the edit
		// button is disabled on an empty list.
		this.actionBar.setRightEnabled((this.pointList.getValue().place != null) ? this.pointList.getValue().place.getChildCount() > 0L : false);
	}

	@Override
	protected final boolean shouldShowEmptyView() {
		// A null place and a place with zero children both show the empty view.
		return (this.pointList.getValue().place == null) || (this.pointList.getValue().place.getChildCount() == 0L);
	}

	@Override
	public final void onActionBarDown() {
		toggleEditMode();
	}
}
