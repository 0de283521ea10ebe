/*
 * Handles taps on the first-start screen's add-account button by asking the owning fragment to
 * show DismissOnResultFragment with that fragment's own prepared arguments.
 */
package com.sysator.ui.account;

import android.view.View;

final class AddAccountClickListener implements View.OnClickListener {
   AddAccountClickListener(FirstStartFragment fragment) {
      this.fragment = fragment;
   }

   final FirstStartFragment fragment;

   @Override
   public final void onClick(View v) {
      this.fragment.showFragment(DismissOnResultFragment.class, DismissOnResultFragment.createArguments());
   }
}
