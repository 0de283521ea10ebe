/*
 * Stores each edit of the password box on the fragment, then recomputes whether the Sign-in button
 * is enabled.
 */
package com.sysator.ui.account;

import com.sysator.ui.widgets.input.InputBox;
import com.sysator.ui.widgets.input.SearchTextCallback;

final class PasswordTextCallback implements SearchTextCallback {
	private final SignInFragment fragment;

	PasswordTextCallback(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSearchText(String text) {
		fragment.password = text;

		// A five-character password disables the button; with six or more characters the email
		// check decides.
		if (fragment.password == null || fragment.password.length() < 6) fragment.signInButton.setEnabled(false);
			else fragment.signInButton.setEnabled(InputBox.isValidEmail(fragment.email));
	}
}
