/*
 * Runs the sign-in call and applies its outcome to the fragment. compute passes the fragment's
 * current email and password to SessionManager.signIn, and onResult treats its argument as an
 * ItemKind and updates the form.
 */
package com.sysator.ui.account;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.favourites.kind.ItemKind;
import com.sysator.common.services.favourites.kind.TextItem;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.widgets.input.ValidationState;

final class SignInTask extends ResultTask {
	private final SignInFragment fragment;

	SignInTask(SignInFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final void onResult(Object result) {
		ItemKind actionResult = (ItemKind) result;

		// Progress is hidden and the button re-enabled before branching, so every outcome leaves
		// the form usable again.
		fragment.hideProgress();
		fragment.signInButton.setEnabled(true);

		// A null result is reported as a network warning, and the boxes keep their state.
		if (actionResult == null) {

			// no internet connection
			Application.getNotificationCenter().enqueue(NotificationData.createWarning(R.string.network_connection_error, R.string.network_connection_error_short_description));

		} else if (actionResult.isTerminal()) {
			// A terminal result is stored as the session, and the form is replaced by the status
			// dialog in sign-in mode, fed the item's code.
			SessionManager.storeSession((TextItem) actionResult);
			
			fragment.showFragment(AccountStatusFragment.class, AccountStatusFragment.createArguments(true, ((TextItem) actionResult).getCode()), ShowMode.REPLACE);
			
			// cancel the status bar notification
			Application.instance.notificationManager.cancel(4);
			
		} else {
			// update email and password inputboxes to reflect error
			fragment.emailBox.setValidationState(ValidationState.INVALID, R.string.invalid_email_password_warning);
			fragment.passwordBox.setValidationState(ValidationState.INVALID, 0);
		}
	}

	@Override
	protected final Object compute() {
		return SessionManager.signIn(fragment.email, fragment.password);
	}
}
