/*
 * Validates the sign-up form when its button is tapped. It either starts a SignUpTask or marks the
 * input boxes that failed.
 */
package com.sysator.ui.account;

import android.view.View;

import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.input.InputBox;
import com.sysator.ui.widgets.input.ValidationState;

final class SignUpClickListener implements View.OnClickListener {
   SignUpClickListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onClick(View v) {
      boolean emailOk = InputBox.isValidEmail(this.fragment.email);
      // Passwords need at least six characters, counted without trimming; for example, "abc12" has
      // 5 and fails.
      boolean passwordOk = this.fragment.password != null && this.fragment.password.length() >= 6;
      boolean phoneOk = true;
      boolean phoneNeeded = AppSettings.navigationSettings.phoneSignUp.isEnabled();

      // phoneOk is computed whatever the setting, but it only matters when phoneNeeded is true; a
      // null number or a five-character number fails.
      if (this.fragment.mobile == null || this.fragment.mobile.length() < 6) {
         phoneOk = false;
      }
      if (emailOk && passwordOk && (phoneNeeded && phoneOk || !phoneNeeded)) {
         this.fragment.signUpResult = null;
         // The previous result is cleared before the task starts. The button stays disabled until
         // SignUpTask.onResult enables it again, so further taps can't start a second task in the
         // meantime.
         this.fragment.signUpTask = new SignUpTask(this.fragment).execute(new Void[0]);
         this.fragment.getHeaderChild();
         this.fragment.showProgress();
         this.fragment.signUpButton.setEnabled(false);

         // clear any warnings on the e-mail, password & phone input boxes
         this.fragment.emailBox.setValidationState(ValidationState.VALID, 0);
         this.fragment.passwordBox.setValidationState(ValidationState.VALID, 0);
         this.fragment.phoneBox.setValidationState(ValidationState.VALID, 0);
      } else {
         // Each failing field gets its own warning. Only an invalid e-mail moves the keyboard: it
         // is hidden on the other boxes and shown on the e-mail box.
         if (!emailOk) {
            this.fragment.passwordBox.hideKeyboard();
            this.fragment.phoneBox.hideKeyboard();
            this.fragment.emailBox.setValidationState(ValidationState.INVALID, R.string.invalid_email_warning);
            this.fragment.emailBox.showKeyboard();
         }
         if (!passwordOk) {
            this.fragment.passwordBox.setValidationState(ValidationState.INVALID, R.string.invalid_password_warning);
         }
         if (!phoneOk && phoneNeeded) {
            this.fragment.phoneBox.setValidationState(ValidationState.INVALID, R.string.invalid_mobile_warning);
         }
      }
   }
}
