/*
 * Cancel button of the sign-up header; a tap only dismisses the sign-up fragment, without starting
 * anything.
 */
package com.sysator.ui.account;

import android.view.View;

final class SignUpCancelClickListener implements View.OnClickListener {
   SignUpCancelClickListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onClick(View v) {
      this.fragment.dismiss();
   }
}
