package com.sysator.ui.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.sysator.common.connectors.ConnectorCapability;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.results.GoToPeopleFragment;
import com.sysator.ui.go_to.results.GoToPeopleFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A provider's row opens its sign-in page; turned down it closes, granted it stores the login and opens the provider's settings: default sharing, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginFragmentTest {

    /** Taps the provider's People row and answers its sign-in page with the given redirect. */
    public static void answerSignIn(ProviderType type, String page, String redirect) throws Exception {
        ListView people = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> GoToPeopleFragmentTest.row(people, type) >= 0);
        StartedApp.tap(people.getAdapter().getView(GoToPeopleFragmentTest.row(people, type), null, people));
        StartedApp.waitForTop(SocialLoginFragment.class);
        final WebView web = StartedApp.find(FragmentNavigator.getTopFragment().getView(), WebView.class);
        StartedApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
    }

    @Test
    public void signInTurnedDownGrantedAndSignedOut() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(GoToPeopleFragment.class);
        answerSignIn(ProviderType.FACEBOOK, "http://127.0.0.1:8080/facebook/dialog/oauth?",
                "http://127.0.0.1:8080/facebook/callback?error_reason=user_denied&error=access_denied");
        StartedApp.waitForTop(GoToPeopleFragment.class);
        assertFalse(SearchProviderRegistry.getProvider(ProviderType.FACEBOOK).isAuthorized());

        answerSignIn(ProviderType.FACEBOOK, "http://127.0.0.1:8080/facebook/dialog/oauth?",
                "http://127.0.0.1:8080/facebook/callback#access_token=T1&expires_in=3600");
        StartedApp.waitForTop(SocialSettingsFragment.class);
        SearchProvider facebook = SearchProviderRegistry.getProvider(ProviderType.FACEBOOK);
        assertTrue(facebook.isAuthorized());

        // default sharing switched on, then the sign-out row
        ListView settings = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        assertFalse(facebook.hasCapability(ConnectorCapability.DEFAULT_SHARING));
        settings.getAdapter().getView(1, null, settings).findViewById(R.id.custom_switch_button).performClick();
        assertTrue(facebook.hasCapability(ConnectorCapability.DEFAULT_SHARING));
        StartedApp.tap(settings.getAdapter().getView(0, null, settings));
        StartedApp.waitForTop(GoToPeopleFragment.class);
        assertFalse(facebook.isAuthorized());
    }
}
