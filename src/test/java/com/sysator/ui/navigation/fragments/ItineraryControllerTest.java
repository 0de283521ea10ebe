/*
 * Registers a listener that records the title resource of any calculation error, sets a
 * destination and an origin about a metre apart, asks for a route, and polls until the recorded
 * title is the not-calculated one.
 */
package com.sysator.ui.navigation.fragments;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route planning as the route options screen starts it: a start and destination too close together are not calculated. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryControllerTest {

    @Test
    public void tooClosePlacesAreNotCalculated() throws Exception {
        StartedApp.start();
        // A one-element array lets the anonymous listener write a value that the polling callable
        // reads, since captured locals must be effectively final.
        final int[] error = new int[1];
        ItineraryController controller = ItineraryController.getInstance();
        controller.addListener(new ItineraryListener() {
            @Override
            public void onStateChanged(ItineraryState state, ProgressInfo info, List<RoadbookSummary> routes) {
            }

            @Override
            public void onCalculationError(int titleRes, int textRes, TrackingScreen type) {
                error[0] = titleRes;
            }
        });
        controller.setDestination(StartedApp.place(-3.7038, 40.4168));
        // A difference of 0.00001 degree on each axis is about 1.1 m north and 0.85 m east at this
        // latitude.
        controller.setOrigin(StartedApp.place(-3.70381, 40.41681));
        controller.calculateRoute(false);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return error[0] == R.string.navigation_route_not_calculated_title;
            }
        });
    }
}
