package com.sysator.ui.account;

import android.os.Bundle;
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
      // as from the install flow: no "don't show again" box
      this.fragment.showFragment(CreateAccountFragment.class, new Bundle());
   }
}
