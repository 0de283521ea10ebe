/*
 * Opens the forgot-password screen, passing whatever email the user has typed so far, which may be
 * null.
 */
package com.sysator.ui.account;

import android.view.View;

final class ForgotPasswordClickListener implements View.OnClickListener {
	private final SignInFragment fragment;

	ForgotPasswordClickListener(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {	
		fragment.showFragment(ForgotPasswordFragment.class, ForgotPasswordFragment.createArguments(fragment.email));
	}
}
