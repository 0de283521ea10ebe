package com.sysator.ui.navigation.fragments;

import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ResumeNavigationPopup;
import com.sysator.ui.freeroad.FreeroadFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A navigation the engine aborts offers to resume it; a resume whose route can't be planned leaves the map on screen. */
@RunWith(RobolectricTestRunner.class)
public class RouteClearingFragmentTest {

    @Test
    public void aFailedResumeLeavesTheMap() throws Exception {
        StartedApp.start();
        StartedApp.guidanceTo("Avenida da Liberdade", -9.1393, 38.7223, 102);
        StartedApp.lifecycle.pause();
        StartedApp.lifecycle.resume();
        StartedApp.drive(-9.1450, 38.7200);
        // the engine's abort, as the guidance screen answers it
        ItineraryController.getInstance().showRouteFragments(true, false);
        StartedApp.waitForTop(ResumeNavigationPopup.class);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_right));

        // no route from the destination itself: the notice, and its OK back to the map
        StartedApp.waitFor(() -> FragmentNavigator.getTopFragment().getClass() == PopupFragment.class && FragmentNavigator.getInstance().isIdle());
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_left));
        StartedApp.waitForTop(FreeroadFragment.class);
    }
}
