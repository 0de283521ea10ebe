package com.sysator.ui.account;

import android.view.View;

/**
 * Tapping the e-mail box clears all error marks.
 */
final class EmailClickListener implements View.OnClickListener {
   EmailClickListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onClick(View view) {
      this.fragment.getHeaderChild();
   }
}
