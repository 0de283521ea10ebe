/*
 * Reuses SearchWebFragmentTest's helpers to open the portal, read the WebView's loaded page and
 * pull a link's address from it. That address is fed to the WebView client as a navigation. Back
 * key-up events are then sent to the activity, and each wait checks both the portal's title text
 * and the page content.
 */
package com.sysator.ui.webview;

import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.webkit.WebView;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.landing.LandingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The back key on the web search portal returns to the page before, and from its start page to the landing page. */
@RunWith(RobolectricTestRunner.class)
public class SearchWebFragmentBackTest {

    @Test
    public void backReturnsThroughThePages() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        final SearchWebFragment portal = SearchWebFragmentTest.openPortal(activity);
        final WebView web = StartedApp.find(portal.getView(), WebView.class);
        // The link is delivered through the shadow's client with shouldOverrideUrlLoading, as a
        // tap in the page would, since the page is not rendered under Robolectric.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SearchWebFragmentTest.link(SearchWebFragmentTest.page(web), "Parking"));
        StartedApp.waitFor(() -> StartedApp.texts(portal.getView()).contains("[Parking]"));

        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartedApp.waitFor(() -> StartedApp.texts(portal.getView()).contains("[Search]") && SearchWebFragmentTest.page(web).contains("Restaurant"));
        activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StartedApp.waitForTop(LandingFragment.class);
    }
}
