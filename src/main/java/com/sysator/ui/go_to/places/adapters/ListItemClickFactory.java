/*
 * Provides, through the static createClickListener, a click handler that reads the PoiResult
 * stored as a view's tag and passes it to an ItemRemoveListener. The constructor is private, so
 * only the static method can be used from outside.
 */
package com.sysator.ui.go_to.places.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.sysator.common.services.search.result.PoiResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.ui.common.lists.adapters.ArrayListAdapter;
import com.sysator.ui.common.lists.adapters.ItemRemoveListener;

public class ListItemClickFactory<E extends MapPoi> extends ArrayListAdapter<E> {

	private ListItemClickFactory() {
		super(null);
	}

	@Override
	public View getView(final int position, final View convertView, final ViewGroup parent) {

		return null;
	}

	public static final View.OnClickListener createClickListener(final ItemRemoveListener items) {
		return new View.OnClickListener() {

			final ItemRemoveListener listener = items;

			@Override
			public final void onClick(final View v) {

				// A tag that is not a PoiResult makes this cast throw ClassCastException.
				final PoiResult poi = (PoiResult) v.getTag();
				if (poi != null) {
					if (listener != null && listener instanceof ItemRemoveListener) {
						listener.onItemRemoved(poi);
					}
				}
			}
		};
	}

}
