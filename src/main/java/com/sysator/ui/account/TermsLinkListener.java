/*
 * Opens the terms and conditions when the link inside the sign-up legal check box is tapped. When
 * connected, it shows WebLoginFragment over the sign-up fragment; when offline, it reports a
 * network error.
 */
package com.sysator.ui.account;

import android.os.Bundle;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.widgets.LinkClickListener;

final class TermsLinkListener implements LinkClickListener {
   TermsLinkListener(SignUpFragment fragment) {
      this.fragment = fragment;
   }

   final SignUpFragment fragment;

   @Override
   public final void onLinkClicked(String url) {
      // The url argument is ignored. The address comes from SessionManager and is fetched even
      // when offline.
      final String termsUrl = SessionManager.getSecondaryServiceUrl();
      if (NetworkStateMonitor.instance.isConnected()) {
         final SignUpFragment fragment = this.fragment;
         Bundle args = WebLoginFragment.createArguments(fragment.getString(R.string.terms_and_conditions_header), termsUrl);
         fragment.showFragment(WebLoginFragment.class, args);
      } else {
         Application.getMapActivity();
         Cor3MapActivity.showNetworkError();
      }
   }
}
