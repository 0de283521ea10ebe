/*
 * Stores each mobile number edit into the sign-up fragment and recomputes the sign-up button
 * state. SignUpFragment attaches this listener only when phone sign-up is enabled.
 */
package com.sysator.ui.account;

import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.input.SearchTextCallback;

final class PhoneTextListener implements SearchTextCallback {
   PhoneTextListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onSearchText(String text) {
      this.fragment.mobile = text;

      // update button state (can enable now)
      Button signUpButton = this.fragment.signUpButton;
      boolean enabled = true;
      // With phone sign-up on, the mobile number must also be non-null and non-blank. With it off,
      // this rule ignores the number even though it is stored.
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
   }
}
