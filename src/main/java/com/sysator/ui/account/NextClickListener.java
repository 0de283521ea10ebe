/*
 * Next button of the first-start screen; a tap just dismisses that fragment.
 */
package com.sysator.ui.account;

import android.view.View;

final class NextClickListener implements View.OnClickListener {
   NextClickListener(FirstStartFragment fragment) {
      this.fragment = fragment;
   }

   final FirstStartFragment fragment;

   @Override
   public final void onClick(View v) {
      this.fragment.dismiss();
   }
}
