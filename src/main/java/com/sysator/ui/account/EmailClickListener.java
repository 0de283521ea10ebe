/*
 * Tapping the email box clears any error marking on both input boxes through validateInputs.
 */
package com.sysator.ui.account;

import android.view.View;

final class EmailClickListener implements View.OnClickListener {
	private final SignInFragment fragment;

	EmailClickListener(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.validateInputs();
	}
}
