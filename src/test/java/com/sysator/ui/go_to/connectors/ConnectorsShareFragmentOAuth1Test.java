/*
 * Opens the accounts settings and signs in to Twitter, then LinkedIn, with the OAuth1 login test's
 * helper. It opens the share tab of the Prado as found by Twitter's place search. Then it types a
 * message, clicks the first network in the connector menu, sends, and waits for the success
 * banner.
 */
package com.sysator.ui.go_to.connectors;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.sysator.common.connectors.ProviderType;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.settings.AccountsFragment;
import com.sysator.ui.settings.SettingsSection;
import com.sysator.ui.social.SocialLoginFragmentOAuth1Test;
import com.sysator.ui.widgets.menu.MenuItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed in to Twitter and LinkedIn, a place that Twitter's place search finds is shared to LinkedIn from the place's share tab. */
@RunWith(RobolectricTestRunner.class)
public class ConnectorsShareFragmentOAuth1Test {

    @Test
    public void twitterPlaceIsSharedToLinkedIn() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        AccountsFragment accounts = StartedApp.settings(activity, SettingsSection.ACCOUNTS, AccountsFragment.class);
        SocialLoginFragmentOAuth1Test.signIn(activity, accounts, ProviderType.TWITTER, SocialLoginFragmentOAuth1Test.TWITTER_PAGE, "Ana");
        SocialLoginFragmentOAuth1Test.signIn(activity, accounts, ProviderType.LINKEDIN, SocialLoginFragmentOAuth1Test.LINKEDIN_PAGE, "Ana");

        // The Prado as Twitter's place search names it, with the city included.
        final View details = ConnectorsShareFragmentTest.pradoShareTab(ProviderType.TWITTER, "Museo del Prado, Madrid");
        ((EditText) details.findViewById(R.id.auto_complete_text_view_text)).setText("Great art");
        AdapterView<?> networks = (AdapterView<?>) details.findViewById(R.id.horizontal_menu_connectors);
        // LinkedIn shares (Twitter does not)
        assertEquals(ProviderType.LINKEDIN.ordinal(), ((MenuItem) networks.getAdapter().getItem(0)).getId());
        // The assertion above pins index 0 to LinkedIn, because each menu item's id is its
        // provider's ordinal. So this click chooses LinkedIn as the target.
        networks.performItemClick(networks.getChildAt(0), 0, 0);
        details.findViewById(R.id.button_send).performClick();
        StartedApp.waitForBanner(activity, R.string.share_success_msg);
    }
}
