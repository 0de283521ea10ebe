/*
 * Starts guidance to a target, then feeds a position about 470 m west of it (0.0055° of longitude
 * at about 40.4° latitude). It waits for the parking button to become visible, taps it, and
 * expects the parking fragment to list a named car park.
 */
package com.sysator.ui.go_to.places2;

import android.view.View;

import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, near the destination of a drive the parking button lists the car parks by the route. */
@RunWith(RobolectricTestRunner.class)
public class GoToParkAroundFragmentTest {

    @Test
    public void carParksByTheRoute() throws Exception {
        StartedApp.start();
        // The target's coordinates are given as longitude, then latitude, the same order drive
        // takes.
        StartedApp.guidanceTo("Calle Mayor", -3.7040, 40.4150);

        StartedApp.drive(-3.7095, 40.4155);
        final View parking = FragmentNavigator.getTopFragment().getView().findViewById(R.id.image_button_parking_button);
        StartedApp.waitFor(() -> parking.getVisibility() == View.VISIBLE);
        parking.performClick();
        StartedApp.waitForTop(GoToParkAroundFragment.class);
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Parking Plaza Mayor") >= 0);
    }
}
