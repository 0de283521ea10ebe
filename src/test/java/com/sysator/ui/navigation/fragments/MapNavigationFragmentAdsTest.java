package com.sysator.ui.navigation.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.widgets.AdBannerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, the navigation ad shows while the car stands still during guidance, and the map ads rotate again once the route is stopped. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationFragmentAdsTest {

    /** Whether the screen's ads container shows a banner whose slide holds the text. */
    private static boolean banner(String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View ads = FragmentNavigator.getTopFragment().getView().findViewById(R.id.ads_container);
        AdBannerView banner = ads == null ? null : StartedApp.find(ads, AdBannerView.class);
        WebView slide = banner == null ? null : StartedApp.find(banner, WebView.class);
        return slide != null && banner.getVisibility() == View.VISIBLE && shadowOf(slide).getLastLoadedUrl().contains(text);
    }

    @Test
    public void adsShowWhenStandingStillAndOnTheMapAfterTheRoute() throws Exception {
        StartedApp.start();
        StartedApp.guidanceTo("Café de Oriente", -3.6990, 40.4168);
        StartedApp.drive(-3.6990, 40.4168);
        StartedApp.waitFor(() -> banner("Fuel%20stations"));

        // the route stopped, as the bar's Stop does: the map's ads
        ItineraryController.getInstance().showRouteFragments(false, false);
        StartedApp.waitForTop(FreeroadFragment.class);
        StartedApp.waitFor(() -> banner("first%20hour%20free"));
    }
}
