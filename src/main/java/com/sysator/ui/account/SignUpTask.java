/*
 * Runs the sign-up request for a SignUpFragment in the background and applies the outcome to the
 * fragment's widgets. compute reads the e-mail, password and mobile fields that the listeners
 * stored. onResult stores the result, stops the progress indicator and re-enables the sign-up
 * button before branching.
 */
package com.sysator.ui.account;

import android.os.Bundle;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.favourites.kind.ItemKind;
import com.sysator.common.services.favourites.kind.TextItem;
import com.sysator.common.services.model.NotificationData;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.widgets.input.ValidationState;

final class SignUpTask extends ResultTask {
   SignUpTask(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   protected final Object compute() {
      return SessionManager.signUp(this.fragment.email, this.fragment.password, this.fragment.mobile);
   }

   @Override
   protected final void onResult(Object result) {
      ItemKind signUpResult = (ItemKind) result;

      SignUpFragment fragment = this.fragment;
      fragment.signUpResult = signUpResult;

      fragment.hideProgress();
      fragment.signUpButton.setEnabled(true);

      // There are three outcomes. Null is treated as a network failure and queued as a warning
      // notification. A terminal item replaces this screen with AccountStatusFragment, which
      // carries the item's code. Any other item marks the e-mail field.
      if (fragment.signUpResult == null) {
         Application.getNotificationCenter().enqueue(NotificationData.createWarning(R.string.network_connection_error, R.string.network_connection_error_short_description));
      } else if (fragment.signUpResult.isTerminal()) {
         // A terminal result must be a TextItem, or this cast throws ClassCastException.
         Bundle callbackArguments = AccountStatusFragment.createArguments(false, ((TextItem) fragment.signUpResult).getCode());
         fragment.showFragment(AccountStatusFragment.class, callbackArguments, ShowMode.REPLACE);
      } else {
         // account not created (e-mail address already in use): flag the e-mail field
         fragment.emailBox.setValidationState(ValidationState.INVALID, R.string.duplicate_email_warning);
         fragment.passwordBox.setValidationState(ValidationState.VALID, 0);
      }
   }
}
