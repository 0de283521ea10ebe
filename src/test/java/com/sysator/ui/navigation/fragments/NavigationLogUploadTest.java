package com.sysator.ui.navigation.fragments;

import com.sysator.mi9.StartedApp;
import com.sysator.mi9.standin.Backend;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, a drive guided to a place and stopped there has its navigation log uploaded. */
@RunWith(RobolectricTestRunner.class)
public class NavigationLogUploadTest {

    @Test
    public void driveEndsWithItsLogUploaded() throws Exception {
        StartedApp.start();
        final MapNavigationFragment guidance = StartedApp.guidanceTo("Café de Oriente", -3.6990, 40.4168);

        StartedApp.drive(-3.7000, 40.4170);
        StartedApp.drive(-3.7126, 40.4183);
        // there, the bar's Stop ends the drive
        StartedApp.waitFor(() -> StartedApp.find(guidance.locationBar, ImageAndTextButton.class) != null);
        StartedApp.tap(StartedApp.find(guidance.locationBar, ImageAndTextButton.class));
        StartedApp.waitFor(() -> !ItineraryController.getInstance().isNavigating());
        StartedApp.waitFor(() -> Backend.logs().values().stream().anyMatch(log -> log.contains("-3.700000,40.417000")));
    }
}
