/*
 * Reacts to the legal check box by recomputing the sign-up button state and recording whether the
 * terms were accepted.
 */
package com.sysator.ui.account;

import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.input.BooleanCallback;

final class LegalCheckListener implements BooleanCallback {
   LegalCheckListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onResult(boolean result) {
      // The result argument is not used. The box's current isChecked value drives both the button
      // rule, which the text listeners share, and legalAccepted.
      boolean enabled = true;
      Button signUpButton = this.fragment.signUpButton;
      if (!this.fragment.legalCheckBox.isChecked() || this.fragment.password == null || this.fragment.email == null) {
         enabled = false;
      } else if (!AppSettings.navigationSettings.phoneSignUp.isEnabled()) {
         enabled = (this.fragment.password.trim().length() > 0) && (this.fragment.email.trim().length() > 0);
      } else if (this.fragment.mobile == null) {
         enabled = false;
      } else {
         enabled = (this.fragment.password.trim().length() > 0) && (this.fragment.email.trim().length() > 0) && (this.fragment.mobile.trim().length() > 0);
      }
      signUpButton.setEnabled(enabled);
      // The value is kept on the fragment so that show() can re-check the box with the user's last
      // choice.
      this.fragment.legalAccepted = this.fragment.legalCheckBox.isChecked();
   }
}
