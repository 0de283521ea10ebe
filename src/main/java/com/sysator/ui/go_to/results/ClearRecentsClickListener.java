/*
 * Opens a popup from the recents fragment offering cancel and clear buttons.
 * GoToRecentsFragment.onResultReceived reads the popup's BUTTON_CLICKED result and clears the
 * search history when that value is 2.
 */
package com.sysator.ui.go_to.results;

import android.view.View;

import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.PopupFragment;

final class ClearRecentsClickListener implements View.OnClickListener {
    final GoToRecentsFragment fragment;

    ClearRecentsClickListener(GoToRecentsFragment a) {
        fragment = a;
    }

    @Override
    public final void onClick(View view) {
        fragment.showFragment(PopupFragment.class, PopupFragment.buildArgs(
                fragment.getString(R.string.go_to_recents_clear_title), fragment.getString(R.string.go_to_recents_clear_msg),
                fragment.getString(R.string.cancel_btn), fragment.getString(R.string.clear_btn), MenuEntry.GO_TO));
    }
}
