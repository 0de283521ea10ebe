package com.sysator.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.common.favourites.FavouriteEditFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.landing.LandingFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The web search portal opens from the landing page with its title; a category's page lists places whose links dial them, show them on the map, keep them as favourites (with their phone) and start a route there. */
@RunWith(RobolectricTestRunner.class)
public class SearchWebFragmentTest {

    @Test
    public void portalLinksActOnTheMap() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        StartedApp.drive(-3.7038, 40.4168);
        final SearchWebFragment portal = openPortal(activity);
        final WebView web = StartedApp.find(portal.getView(), WebView.class);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // a restaurant's call link dials its number
        String parking = link(page(web), "Parking");
        client.shouldOverrideUrlLoading(web, link(page(web), "Restaurant"));
        StartedApp.waitFor(() -> page(web).contains("Casa Botín"));
        client.shouldOverrideUrlLoading(web, link(page(web), "Call"));
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+34913664217", dial.getDataString());

        // the Parking category's page, titled by the portal
        client.shouldOverrideUrlLoading(web, parking);
        StartedApp.waitFor(() -> StartedApp.texts(portal.getView()).contains("[Parking]") && page(web).contains("Parking Plaza Mayor"));

        // its place kept as a favourite: the editor opens on it, with its phone, once it is stored, and back returns to the portal
        client.shouldOverrideUrlLoading(web, link(page(web), "Favourite"));
        StartedApp.waitForTop(FavouriteEditFragment.class);
        String editor = StartedApp.texts(FragmentNavigator.getTopFragment().getView());
        assertTrue(editor, editor.contains("[Parking Plaza Mayor]") && editor.contains("[+34 915 42 10 00]"));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartedApp.waitForTop(SearchWebFragment.class);

        // its place on the map, then a route there
        client.shouldOverrideUrlLoading(web, link(page(web), "Map"));
        assertEquals(-3.7075, Environment2.ServiceLocator.getMapController().getWorldPosition().getLon(), 1e-3);
        client.shouldOverrideUrlLoading(web, link(page(web), "Route"));
        StartedApp.waitFor(() -> ItineraryController.getInstance().getOrigin() != null);
        assertTrue(ItineraryController.getInstance().getOrigin().getTitle().contains("Parking Plaza Mayor"));
    }

    /** From the landing page, the portal on its start page. */
    static SearchWebFragment openPortal(Cor3MapActivity activity) throws Exception {
        StartedApp.waitForTop(NetworkWarningFragment.class);
        activity.showMainFragment();
        StartedApp.waitForTop(LandingFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.mappy_pro_particulier_button).performClick();
        StartedApp.waitForTop(SearchWebFragment.class);
        final SearchWebFragment portal = (SearchWebFragment) FragmentNavigator.getTopFragment();
        final WebView web = StartedApp.find(portal.getView(), WebView.class);
        StartedApp.waitFor(() -> page(web) != null && StartedApp.texts(portal.getView()).contains("[Search]"));
        return portal;
    }

    static String page(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The address of the page's first link with the text. */
    static String link(String page, String text) {
        Matcher link = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(page);
        assertTrue(page, link.find());
        return link.group(1).replace("&amp;", "&");
    }
}
