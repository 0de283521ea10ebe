package com.sysator.ui.go_to.details;

import android.widget.TextView;

import com.sysator.common.base.Callback;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.search.result.ResultType;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.ZipCodeResult;
import com.sysator.nlifeiberiatb.R;

/**
 * Callback that applies a resolved address to the displayed item and refreshes the views, unless
 * the view is already destroyed.
 */
final class PointDetailsFragment$6 implements Callback {
	final PointDetailsFragment fragment;

	PointDetailsFragment$6(PointDetailsFragment pointdetailsfragment) {
		fragment = pointdetailsfragment;
	}

	@Override
	public final void onResult(Object objResult) {
		final SearchResult result_address = (SearchResult) objResult;
		if (result_address != null && !fragment.isViewDestroyed) {
			if (fragment.displayItem != null) {
				if (result_address != null) {
					try {
						// Zip code results are labelled by their code; a failed cast is logged and
						// leaves the label unchanged.
						if (result_address.getType2() == ResultType.ZIP_CODE) {
							fragment.displayItem.setLabel(((ZipCodeResult) result_address).getZipCode());
						} else {
							fragment.displayItem.setLabel(result_address.getLabel());
						}
					} catch (final Exception e) {
						DebugTrace.logException("Exceptions", e);
					}
				}
				final TextView tvPoiObject = (TextView) fragment.contentView.findViewById(R.id.text_view_first_text_line);
				tvPoiObject.setText(fragment.displayItem.getTitle());

				fragment.contentView.invalidate();
				fragment.contentView.requestLayout();
				// The resolved location is reported only when a display item exists, while
				// updateViews runs whenever the result is not null.
				fragment.onLocationResolved(result_address.getLocation());
			}
			fragment.updateViews();
		}
	}
}
