package com.sysator.ui.go_to.details;

import com.sysator.common.base.SimpleTask;

/**
 * Background task that loads the point's details off the UI thread and then refreshes the
 * fragment.
 */
final class PointDetailsFragment$1 extends SimpleTask {
	final PointDetailsFragment fragment;

	PointDetailsFragment$1(final PointDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final void doWork() {
		this.fragment.poi.loadDetails(this.fragment.detailsRequest);
	}

	@Override
	protected final void onFinished() {
		// Content is refreshed only while the fragment is resumed, but onTaskFinished is always
		// called.
		if (this.fragment.isResumed()) {
			this.fragment.setDataReady(true);
			this.fragment.refreshContent();
		}
		this.fragment.onTaskFinished();
	}
}
