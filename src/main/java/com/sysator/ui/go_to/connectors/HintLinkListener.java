/*
 * Handles a tap on the link in GoToConnectorFragment's empty-state hint by opening
 * AccountsFragment with arguments created from true.
 */
package com.sysator.ui.go_to.connectors;

import com.sysator.ui.settings.AccountsFragment;
import com.sysator.ui.widgets.LinkClickListener;

final class HintLinkListener implements LinkClickListener {

    final GoToConnectorFragment fragment;

    HintLinkListener(GoToConnectorFragment _fragment) {
        this.fragment = _fragment;
    }

    @Override
    public final void onLinkClicked(final String s) {
        fragment.showFragment(AccountsFragment.class, AccountsFragment.createArguments(true));
    }

}
