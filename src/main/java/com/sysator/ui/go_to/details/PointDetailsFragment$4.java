package com.sysator.ui.go_to.details;

import android.view.View;

/**
 * Click listener that passes the point to the fragment's secondary action.
 */
final class PointDetailsFragment$4 implements android.view.View.OnClickListener {
	final PointDetailsFragment fragment;

	PointDetailsFragment$4(PointDetailsFragment pointdetailsfragment) {
		fragment = pointdetailsfragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.onSecondaryAction(fragment.poi);
	}
}
