/*
 * Cancel button of the network warning: it dismisses the warning, then hands its caller a result
 * bundle with BUTTON_CLICKED set to 1.
 */
package com.sysator.ui.account;

import android.os.Bundle;
import android.view.View;

final class NetworkCancelListener implements View.OnClickListener {
   NetworkCancelListener(NetworkWarningFragment fragment) {
      this.fragment = fragment;
   }

   final NetworkWarningFragment fragment;

   @Override
   public final void onClick(View v) {
      final Bundle result = new Bundle();
      result.putInt("BUTTON_CLICKED", 1);
      this.fragment.dismiss();
      this.fragment.returnResult(result);
   }
}
