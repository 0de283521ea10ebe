/*
 * Tapping the password box resets both input boxes to the valid state, which removes any error
 * message.
 */
package com.sysator.ui.account;

import android.view.View;

final class PasswordClickListener implements View.OnClickListener {
	private final SignInFragment fragment;

	PasswordClickListener(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.validateInputs();
	}
}
