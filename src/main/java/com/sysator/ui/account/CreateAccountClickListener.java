package com.sysator.ui.account;

import android.view.View;

/**
 * Opens the account creation screen.
 */
final class CreateAccountClickListener implements View.OnClickListener {
   CreateAccountClickListener(FirstStartFragment fragment) {
      this.fragment = fragment;
   }

   final FirstStartFragment fragment;

   @Override
   public final void onClick(View v) {
      this.fragment.showFragment(CreateAccountFragment.class);
   }
}
