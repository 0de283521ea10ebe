/*
 * Back key handler shared by both input boxes: it logs a Cancel event, dismisses the sign-in
 * fragment and returns true.
 */
package com.sysator.ui.account;

import com.sysator.ui.widgets.input.BackKeyHandler;

final class SignInBackKeyHandler implements BackKeyHandler {
	private final SignInFragment fragment;
	
	SignInBackKeyHandler(SignInFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean handleBack() {
		fragment.eventTracker.logEvent("Cancel");
		fragment.dismiss();
		
		return true;
	}
}
