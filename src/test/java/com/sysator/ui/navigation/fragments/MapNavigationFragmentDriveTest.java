package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;
import com.sysator.utils.string.DistanceFormatter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind the licence check, a route to a place found by name, started below the route and driven
 * at 20 m/s: the speed camera on the way is warned of and the warning clears once it is passed,
 * the guidance goes on through a spell in the background, and at the destination it shows
 * nothing left and the Stop button.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationFragmentDriveTest {

    @Test
    public void driveWarnsOfTheCameraAndSurvivesTheBackground() throws Exception {
        StartedApp.start();
        final MapNavigationFragment guidance = StartedApp.guidanceTo("Café de Oriente", -3.6990, 40.4168);

        // west along the street, 20 m a second, past the camera at Sol
        final String limit = DistanceFormatter.formatSpeed(50 / 3.6f, true);
        boolean warned = false;
        for (int i = 1; i <= 30; i++) {
            StartedApp.drive(-3.6990 - i * 0.000236, 40.4168);
            StartedApp.waitFor(() -> true);
            warned |= StartedApp.texts(guidance.locationBar).contains("[" + limit + "]");
        }
        assertTrue(warned);
        StartedApp.waitFor(() -> !StartedApp.texts(guidance.locationBar).contains("[" + limit + "]"));

        // a spell in the background, and back to the guidance
        StartedApp.lifecycle.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StartedApp.lifecycle.resume();
        StartedApp.drive(-3.6990 - 31 * 0.000236, 40.4168);
        StartedApp.waitForTop(MapNavigationFragment.class);
        assertTrue(ItineraryController.getInstance().isNavigating());

        // on to the café: the guidance shows nothing left and the bar's Stop, and stays
        for (int i = 1; i <= 10; i++) {
            StartedApp.drive(-3.70632 + i * (-3.7126 + 3.70632) / 10, 40.4168 + i * (40.4183 - 40.4168) / 10);
        }
        StartedApp.waitFor(() -> StartedApp.texts(guidance.getView().findViewById(R.id.route_info_toggle_widget_info)).contains("[" + DistanceFormatter.formatDistance(0) + "]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StartedApp.waitForTop(MapNavigationFragment.class);
        assertTrue(StartedApp.find(guidance.locationBar, ImageAndTextButton.class) != null && ItineraryController.getInstance().isNavigating());
    }
}
