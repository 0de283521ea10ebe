/*
 * Stores each edit of the email box on the fragment and re-evaluates whether the Sign-in button
 * may be enabled.
 */
package com.sysator.ui.account;

import com.sysator.ui.widgets.input.InputBox;
import com.sysator.ui.widgets.input.SearchTextCallback;

final class EmailTextCallback implements SearchTextCallback {
	private final SignInFragment fragment;

	EmailTextCallback(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onSearchText(String text) {
		fragment.email = text;
		
		// The button is enabled only with a password of at least six characters and a valid email;
		// five characters always disable it.
		if (fragment.password == null || fragment.password.length() < 6) fragment.signInButton.setEnabled(false);
			else fragment.signInButton.setEnabled(InputBox.isValidEmail(fragment.email));
	}
}
