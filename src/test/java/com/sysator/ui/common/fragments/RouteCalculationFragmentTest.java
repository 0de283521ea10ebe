/*
 * Starts the app, waits for the network warning screen, then sets a destination and an origin so
 * the itinerary controller reaches READY. It then shows the progress popup and polls until the
 * controller reports CALCULATION_DONE and the warning screen is on top again. Last, it checks the
 * active route's total distance.
 */
package com.sysator.ui.common.fragments;

import static org.junit.Assert.assertEquals;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.navigation.fragments.ItineraryState;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The progress popup starts the calculation of a ready route and closes itself when it is done. */
@RunWith(RobolectricTestRunner.class)
public class RouteCalculationFragmentTest {

    @Test
    public void popupCalculatesTheReadyRouteAndCloses() throws Exception {
        StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        final ItineraryController controller = ItineraryController.getInstance();
        controller.setDestination(StartedApp.place(-3.7038, 40.4168));
        controller.setOrigin(StartedApp.place(2.1734, 41.3851));
        // Asserting READY before the popup is shown means a failure here points at the itinerary
        // setup, not at the popup.
        assertEquals(ItineraryState.READY, controller.getState());

        FragmentNavigator.getInstance().show(RouteCalculationFragment.class, null);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.getState() == ItineraryState.CALCULATION_DONE;
            }
        });
        // The popup closing itself leaves the warning screen on top, as it was before the popup
        // was shown.
        StartedApp.waitForTop(NetworkWarningFragment.class);
        // 505000 with a delta of 5000, so any total from 500000 to 510000 passes.
        assertEquals(505000, NavigationManager.instance.getActiveTotalDistance(), 5000);
    }
}
