/*
 * OK button handler of the account status dialog; it only dismisses that fragment.
 */
package com.sysator.ui.account;

import android.view.View;

final class OkClickListener implements View.OnClickListener {
	private final AccountStatusFragment fragment;

	OkClickListener(AccountStatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		fragment.dismiss();
	}
}
