package com.sysator.ui.go_to.details;

import android.view.View;

/**
 * Click listener that passes the point to the fragment's primary action.
 */
final class PointDetailsFragment$3 implements android.view.View.OnClickListener {
	final PointDetailsFragment fragment;

	PointDetailsFragment$3(PointDetailsFragment pointdetailsfragment) {
		fragment = pointdetailsfragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.onPrimaryAction(fragment.poi);
	}
}
