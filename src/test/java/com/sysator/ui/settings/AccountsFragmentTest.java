/*
 * Opens the accounts tab of settings, taps the Foursquare row and checks that the sign-in screen's
 * WebView loads a page under the local server's foursquare path.
 */
package com.sysator.ui.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sysator.common.connectors.ProviderType;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.social.SocialLoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The accounts tab lists the social providers; a provider not signed in opens its sign-in page. */
@RunWith(RobolectricTestRunner.class)
public class AccountsFragmentTest {

    @Test
    public void providerRowOpensItsSignIn() throws Exception {
        AccountsFragment accounts = StartedApp.settings(StartedApp.start(), SettingsSection.ACCOUNTS, AccountsFragment.class);
        // The provider's row is located by FOURSQUARE's ordinal in ProviderType.
        StartedApp.tap(StartedApp.row(StartedApp.list(accounts.getView()), ProviderType.FOURSQUARE.ordinal()));
        StartedApp.waitForTop(SocialLoginFragment.class);
        final WebView web = StartedApp.find(FragmentNavigator.getTopFragment().getView(), WebView.class);
        // The URL is asserted only after the WebView has recorded a load.
        StartedApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:8080/foursquare/"));
    }
}
