/*
 * Drives to a point in Madrid, waits for a valid GPS fix, plans a route with null as its first
 * place to a point about 150 m east, and starts guidance. It then moves the position north, off
 * the route, and polls until the active total distance reflects the new position.
 */
package com.sysator.ui.navigation.fragments;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the route while navigating has it recalculated from where the driver is. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryControllerRerouteTest {

    @Test
    public void leavingTheRouteRecalculatesItFromThePosition() throws Exception {
        StartedApp.start();
        StartedApp.drive(-3.7038, 40.4168);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Application.getGpsManager().getPosition().isValid();
            }
        });
        StartedApp.route(null, StartedApp.place(-3.7020, 40.4168));
        ItineraryController.getInstance().startNavigation(false);

        // 300 m north of the start, away from the route east.
        StartedApp.drive(-3.7038, 40.4195);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Accepts a total distance strictly between 326 and 346 m, that is, 336 within a
                // tolerance of 10.
                return Math.abs(NavigationManager.instance.getActiveTotalDistance() - 336) < 10;
            }
        });
    }
}
