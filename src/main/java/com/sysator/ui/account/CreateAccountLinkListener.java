/*
 * Opens the learn-more page when a link in the first-start message is tapped. With a network
 * connection it shows WebLoginFragment over the first-start fragment; without one it reports a
 * network error.
 */
package com.sysator.ui.account;

import android.os.Bundle;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.widgets.LinkClickListener;

final class CreateAccountLinkListener implements LinkClickListener {
   CreateAccountLinkListener(FirstStartFragment fragment) {
      this.fragment = fragment;
   }

   final FirstStartFragment fragment;

   @Override
   public final void onLinkClicked(String url) {
      // The tapped link's url parameter is ignored. The page address always comes from the service
      // settings, and it is read before the connection check.
      final String learnMoreUrl = AppSettings.serviceSettings.learnMoreUrl.get();
      if (NetworkStateMonitor.instance.isConnected()) {
         final FirstStartFragment fragment = this.fragment;
         Bundle args = WebLoginFragment.createArguments(fragment.getString(R.string.learn_more_header), learnMoreUrl);
         fragment.showFragment(WebLoginFragment.class, args);
      } else {
         Application.getMapActivity();
         Cor3MapActivity.showNetworkError();
      }
   }
}
