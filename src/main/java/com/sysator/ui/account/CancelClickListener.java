/*
 * Cancel button handler for the sign-in form: it records a Cancel event, then dismisses the
 * fragment.
 */
package com.sysator.ui.account;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
	private final SignInFragment fragment;

	CancelClickListener(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.eventTracker.logEvent("Cancel");
		fragment.dismiss();
	}
}
