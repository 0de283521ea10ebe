/*
 * Tapping the e-mail box clears any validation warnings on all three input boxes through
 * getHeaderChild.
 */
package com.sysator.ui.account;

import android.view.View;

final class SignUpEmailClickListener implements View.OnClickListener {
   SignUpEmailClickListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onClick(View view) {
      this.fragment.getHeaderChild();
   }
}
