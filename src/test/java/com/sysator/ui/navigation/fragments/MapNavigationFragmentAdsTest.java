package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertTrue;

import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.AdBannerRotatorTest;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, the navigation ad shows while the car stands still during guidance with a live GPS, and the map ads rotate again once the route is stopped. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationFragmentAdsTest {

    @Test
    public void adsShowWhenStandingStillAndOnTheMapAfterTheRoute() throws Exception {
        StartedApp.start();
        final MapNavigationFragment guidance = StartedApp.guidanceTo("Café de Oriente", -3.6990, 40.4168);
        // the car stands still at the café, its GPS sending a fix every second
        boolean shown = false;
        for (int i = 0; i < 90 && !shown; i++) {
            StartedApp.drive(-3.7126, 40.4183);
            // the ad server's answer comes in real time
            Thread.sleep(50);
            shown = AdBannerRotatorTest.shown("Fuel%20stations");
        }
        assertTrue(shown);

        // the route stopped with the bar's Stop: the map's ads
        assertTrue(StartedApp.tap(StartedApp.find(guidance.locationBar, ImageAndTextButton.class)));
        StartedApp.waitForTop(FreeroadFragment.class);
        StartedApp.waitFor(() -> AdBannerRotatorTest.banner("first%20hour%20free"));
    }
}
