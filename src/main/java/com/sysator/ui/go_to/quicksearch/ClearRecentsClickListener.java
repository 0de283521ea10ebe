/*
 * Handles the clear-recents button by showing a confirmation popup instead of clearing at once.
 * The popup gets a title, a message, cancel and clear buttons and the GO_TO menu entry, and it is
 * opened through the owning fragment.
 */
package com.sysator.ui.go_to.quicksearch;

import android.os.Bundle;
import android.view.View;

import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.PopupFragment;

final class ClearRecentsClickListener implements View.OnClickListener {

  final QuickSearchFragment fragment;

  ClearRecentsClickListener(final QuickSearchFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(final View view) {
    // prompt user before clearing the recents
    final Bundle args = PopupFragment.buildArgs(
        fragment.getString(R.string.go_to_recents_clear_title),
        fragment.getString(R.string.go_to_recents_clear_msg),
        fragment.getString(R.string.cancel_btn), fragment.getString(R.string.clear_btn),
        MenuEntry.GO_TO);
    // Clearing happens only if the user confirms in the popup that this opens.
    fragment.showFragment(PopupFragment.class, args);
  }

}
