/*
 * Back key handler shared by the sign-up input boxes; it dismisses the fragment and reports the
 * key as consumed.
 */
package com.sysator.ui.account;

import com.sysator.ui.widgets.input.BackKeyHandler;

final class SignUpBackHandler implements BackKeyHandler {
   SignUpBackHandler(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final boolean handleBack() {
      this.fragment.dismiss();
      return true;
   }
}
