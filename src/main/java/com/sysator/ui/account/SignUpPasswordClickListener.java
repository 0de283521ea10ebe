/*
 * Tapping the password box clears any validation warnings on the e-mail, password and phone boxes
 * via getHeaderChild.
 */
package com.sysator.ui.account;

import android.view.View;

final class SignUpPasswordClickListener implements View.OnClickListener {
   SignUpPasswordClickListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onClick(View v) {
      this.fragment.getHeaderChild();
   }
}
