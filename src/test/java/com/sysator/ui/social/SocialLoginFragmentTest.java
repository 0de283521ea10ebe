package com.sysator.ui.social;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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

/** A provider's row opens its sign-in page; turned down it closes, granted (its profile fetched with the token the page gave) it stores the login and opens the provider's settings: default sharing, and sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginFragmentTest {

    /** Taps the provider's People row and waits for its sign-in page, whose address starts as given. */
    private static WebView openSignIn(ProviderType type, String page) throws Exception {
        ListView people = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> GoToPeopleFragmentTest.row(people, type) >= 0);
        StartedApp.tap(people.getAdapter().getView(GoToPeopleFragmentTest.row(people, type), null, people));
        return signInPage(page);
    }

    /** Waits for the sign-in screen and its page, whose address starts as given. */
    static WebView signInPage(String page) throws Exception {
        StartedApp.waitForTop(SocialLoginFragment.class);
        final WebView web = StartedApp.find(FragmentNavigator.getTopFragment().getView(), WebView.class);
        StartedApp.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith(page));
        return web;
    }

    /** Taps the provider's People row and answers its sign-in page with the given redirect. */
    public static void answerSignIn(ProviderType type, String page, String redirect) throws Exception {
        WebView web = openSignIn(type, page);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
    }

    /** Taps the provider's People row and signs in on its page with the name. */
    public static void grantSignIn(ProviderType type, String page, String name) throws Exception {
        grant(openSignIn(type, page), name);
    }

    /** Signs in on the page with the name, as the page's form sends it: the page's redirect goes to the app. */
    static void grant(WebView web, String name) throws Exception {
        HttpURLConnection form = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl() + "&login=" + URLEncoder.encode(name, "UTF-8")).openConnection();
        form.setInstanceFollowRedirects(false);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, form.getHeaderField("Location"));
    }

    @Test
    public void signInTurnedDownGrantedAndSignedOut() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(GoToPeopleFragment.class);
        answerSignIn(ProviderType.FACEBOOK, "http://127.0.0.1:8080/facebook/dialog/oauth?",
                "http://127.0.0.1:8080/facebook/callback?error_reason=user_denied&error=access_denied");
        StartedApp.waitForTop(GoToPeopleFragment.class);
        assertFalse(SearchProviderRegistry.getProvider(ProviderType.FACEBOOK).isAuthorized());

        grantSignIn(ProviderType.FACEBOOK, "http://127.0.0.1:8080/facebook/dialog/oauth?", "Ana");
        StartedApp.waitForTop(SocialSettingsFragment.class);
        assertTrue(StartedApp.texts(FragmentNavigator.getTopFragment().getView()).contains("[Ana]"));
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
