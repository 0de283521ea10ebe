/*
 * Stores each e-mail edit into the sign-up fragment and recomputes whether the fragment's sign-up
 * button may be enabled.
 */
package com.sysator.ui.account;

import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.input.SearchTextCallback;

final class EmailTextListener implements SearchTextCallback {
   EmailTextListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onSearchText(String text) {
      // Edits reported while the fragment isn't resumed are dropped, so email keeps its earlier
      // value, such as one restored from saved state.
      if (this.fragment.isResumed()) {
         this.fragment.email = text;

         // update button state (can enable now)
         Button signUpButton = this.fragment.signUpButton;
         boolean enabled = true;
         // The button is enabled only when the legal box is checked and every required field is
         // non-blank after trim; the mobile number counts only when phone sign-up is on. Example:
         // email "  " trims to length 0, so the button stays off.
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
}
