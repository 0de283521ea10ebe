package com.sysator.common.services.cor3.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route overview shows the whole planned route, as the route screen asks for it. */
@RunWith(RobolectricTestRunner.class)
public class MapControllerOverviewTest {

    @Test
    public void overviewCentresTheCameraOnTheRoute() throws Exception {
        StartedApp.start();
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(2.1734, 41.3851));
        MapController map = Environment2.ServiceLocator.getMapController();
        assertTrue(map.startItineraryOverview(NavigationManager.instance.getActiveItinerary(), 0, 0, 320, 470));
        Coordinate centre = map.getWorldPosition();
        assertEquals((-3.7038 + 2.1734) / 2, centre.getLon(), 1e-3);
        assertEquals((40.4168 + 41.3851) / 2, centre.getLat(), 1e-3);
        assertTrue(map.stopItineraryOverview());
    }
}
