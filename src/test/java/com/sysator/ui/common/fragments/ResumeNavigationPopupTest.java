package com.sysator.ui.common.fragments;

import static org.junit.Assert.assertEquals;

import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.navigation.fragments.ItineraryController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The destination of a navigation sent to the background is saved, and saying yes to the resume popup plans a route to it again. */
@RunWith(RobolectricTestRunner.class)
public class ResumeNavigationPopupTest {

    @Test
    public void yesPlansTheRouteToTheSavedDestination() throws Exception {
        StartedApp.start();
        StartedApp.guidanceTo("Avenida da Liberdade", -9.1393, 38.7223, 102);
        StartedApp.lifecycle.pause();
        StartedApp.lifecycle.resume();
        // the navigation stopped, as the bar's Stop does
        final ItineraryController controller = ItineraryController.getInstance();
        controller.showRouteFragments(false, false);
        StartedApp.waitFor(() -> !controller.isNavigating());
        final MapPoi stopped = controller.getOrigin();

        FragmentNavigator.getInstance().show(ResumeNavigationPopup.class, ResumeNavigationPopup.createResumeArgs());
        StartedApp.waitForTop(ResumeNavigationPopup.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_right).performClick();
        StartedApp.waitFor(() -> controller.getOrigin() != stopped);
        Coordinate target = controller.getOrigin().getLocation();
        assertEquals(-9.1450, target.getLon(), 1e-4);
        assertEquals(38.7200, target.getLat(), 1e-4);
    }
}
