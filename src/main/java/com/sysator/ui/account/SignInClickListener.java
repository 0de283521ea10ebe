/*
 * Sign-in button handler: it checks both fields, starts SignInTask when both pass, and flags both
 * boxes when both fail.
 */
package com.sysator.ui.account;

import android.view.View;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.input.ValidationState;
import com.sysator.ui.widgets.input.InputBox;

final class SignInClickListener implements View.OnClickListener {
	private final SignInFragment fragment;

	SignInClickListener(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// tracking
		fragment.eventTracker.logEvent("Sign in");

		boolean emailIsValid = InputBox.isValidEmail(fragment.email);
		boolean passwordIsValid = (!(fragment.password == null) && fragment.password.length() >= 6);

		// if both fields are valid, do sign in
		if (emailIsValid && passwordIsValid) {
			fragment.validateInputs();
			// Progress is shown and the button is disabled so it can't be clicked again;
			// SignInTask re-enables it when it gets its result.
			fragment.showProgress();
			fragment.signInButton.setEnabled(false);

			fragment.emailBox.setValidationState(ValidationState.VALID, 0);
			fragment.passwordBox.setValidationState(ValidationState.VALID, 0);

			// The task is kept on the fragment so that onPause can cancel it.
			fragment.signInTask = new SignInTask(fragment).execute();

			// if both fields are invalid, set both of them as invalid
		} else if (!emailIsValid && !passwordIsValid) {
			fragment.emailBox.setValidationState(ValidationState.INVALID, R.string.invalid_email_password_warning);
			fragment.passwordBox.setValidationState(ValidationState.INVALID, 0);
		}
	}
}
