/*
 * Retry button of the network warning: it dismisses the warning, then returns a result bundle with
 * BUTTON_CLICKED set to 2, which tells it apart from cancel's 1.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.view.View;

final class NetworkRetryListener implements View.OnClickListener {
   NetworkRetryListener(NetworkWarningFragment fragment) {
      this.fragment = fragment;
   }

   final NetworkWarningFragment fragment;

   @Override
   public final void onClick(View v) {
      final Bundle result = new Bundle();
      result.putInt("BUTTON_CLICKED", 2);
      this.fragment.dismiss();
      this.fragment.returnResult(result);
   }
}
