package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertEquals;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Route planning as the route options screen starts it. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryControllerTest {

    @Test
    public void routeBetweenTwoPlacesHasTheEnginesSummary() throws Exception {
        StartedApp.start();
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(2.1734, 41.3851));
        assertEquals(505000, NavigationManager.instance.getActiveTotalDistance(), 5000);
        assertEquals(505000 / 13.9, NavigationManager.instance.getActiveTotalTime(), 500);
    }
}
