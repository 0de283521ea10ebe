package com.sysator.ui.account;

import android.view.View;

/**
 * Dismisses the sign-up form without sending anything.
 */
final class CancelClickListener implements View.OnClickListener {
   CancelClickListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onClick(View v) {
      this.fragment.dismiss();
   }
}
