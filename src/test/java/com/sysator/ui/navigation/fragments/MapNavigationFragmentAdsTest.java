package com.sysator.ui.navigation.fragments;

import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.AdBannerRotatorTest;
import com.sysator.ui.freeroad.FreeroadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, the navigation ad shows while the car stands still during guidance, and the map ads rotate again once the route is stopped. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationFragmentAdsTest {

    @Test
    public void adsShowWhenStandingStillAndOnTheMapAfterTheRoute() throws Exception {
        StartedApp.start();
        StartedApp.guidanceTo("Café de Oriente", -3.6990, 40.4168);
        StartedApp.drive(-3.6990, 40.4168);
        StartedApp.waitFor(() -> AdBannerRotatorTest.banner("Fuel%20stations"));

        // the route stopped, as the bar's Stop does: the map's ads
        ItineraryController.getInstance().showRouteFragments(false, false);
        StartedApp.waitForTop(FreeroadFragment.class);
        StartedApp.waitFor(() -> AdBannerRotatorTest.banner("first%20hour%20free"));
    }
}
