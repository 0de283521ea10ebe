package com.sysator.ui.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.settings.AccountsFragment;
import com.sysator.ui.settings.SettingsFragment;
import com.sysator.ui.settings.SettingsSection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Twitter's row in Settings › Accounts signs in with OAuth 1 (as LinkedIn's, which the share test signs in): turned down the page closes; granted, the provider's settings open and its row shows the name signed in. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginFragmentOAuth1Test {

    public static final String TWITTER_PAGE = "https://api.twitter.com/oauth/authorize?oauth_token=";
    public static final String LINKEDIN_PAGE = "https://api.linkedin.com/uas/oauth/authenticate?oauth_token=";

    /** Taps the provider's row and waits for its sign-in page, whose address starts as given. */
    private static WebView openSignIn(AccountsFragment accounts, ProviderType type, String page) throws Exception {
        StartedApp.tap(StartedApp.row(StartedApp.list(accounts.getView()), type.ordinal()));
        return SocialLoginFragmentTest.signInPage(page);
    }

    /** Signs in on the provider's page with the name; once its settings have opened, goes back (the action bar's back) until its row shows the name. */
    public static void signIn(Cor3MapActivity activity, AccountsFragment accounts, ProviderType type, String page, String name) throws Exception {
        SocialLoginFragmentTest.grant(openSignIn(accounts, type, page), name);
        StartedApp.waitForTop(SocialSettingsFragment.class);
        assertTrue(SearchProviderRegistry.getProvider(type).isAuthorized());
        activity.findViewById(R.id.image_button_left).performClick();
        StartedApp.waitFor(() -> accounts.getView() != null && StartedApp.texts(StartedApp.row(StartedApp.list(accounts.getView()), type.ordinal())).contains(name));
    }

    @Test
    public void twitterSignInTurnedDownThenGranted() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        AccountsFragment accounts = StartedApp.settings(activity, SettingsSection.ACCOUNTS, AccountsFragment.class);
        WebView web = openSignIn(accounts, ProviderType.TWITTER, TWITTER_PAGE);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8080/twitter/callback?oauth_problem=user_refused");
        StartedApp.waitForTop(SettingsFragment.class);
        assertFalse(SearchProviderRegistry.getProvider(ProviderType.TWITTER).isAuthorized());

        signIn(activity, accounts, ProviderType.TWITTER, TWITTER_PAGE, "Ana");
    }
}
