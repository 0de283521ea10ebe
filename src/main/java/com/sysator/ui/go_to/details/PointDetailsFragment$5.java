package com.sysator.ui.go_to.details;

import com.squareup.picasso.Callback;
import com.sysator.mi9.menu.MenuButtonFactory;

final class PointDetailsFragment$5 implements Callback {
	final PointDetailsFragment fragment;

	PointDetailsFragment$5(PointDetailsFragment pointdetailsfragment) {
		fragment = pointdetailsfragment;
	}

	@Override
	public final void onSuccess() {
		// 0 is View.VISIBLE and 8 is View.GONE; the overlay is shown on success and hidden on
		// error.
		fragment.overlayView.setVisibility(0);
	}

	@Override
	public final void onError() {
		fragment.overlayView.setVisibility(8);
		// A style color of 0 leaves the header background unchanged.
		if (fragment.poi.getStyle().color != 0) {
			fragment.headerView.setBackgroundColor(MenuButtonFactory.getColor(fragment.poi.getStyle().color));
		}
	}
}
