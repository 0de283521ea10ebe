package com.sysator.ui.common.fragments;

import static org.junit.Assert.assertEquals;

import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saying yes to the resume popup plans a route to the saved destination again. */
@RunWith(RobolectricTestRunner.class)
public class ResumeNavigationPopupTest {

    @Test
    public void yesPlansTheRouteToTheSavedDestination() throws Exception {
        StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        AppSettings.locationSettings.savedDestination.setLongitude(2.1734f);
        AppSettings.locationSettings.savedDestination.setLatitude(41.3851f);
        AppSettings.locationSettings.savedDestination.setAddress("Barcelona");

        FragmentNavigator.getInstance().show(ResumeNavigationPopup.class, ResumeNavigationPopup.createResumeArgs());
        StartedApp.waitForTop(ResumeNavigationPopup.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_right).performClick();
        final ItineraryController controller = ItineraryController.getInstance();
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.getOrigin() != null;
            }
        });
        Coordinate target = controller.getOrigin().getLocation();
        assertEquals(2.1734, target.getLon(), 1e-4);
        assertEquals(41.3851, target.getLat(), 1e-4);
    }
}
