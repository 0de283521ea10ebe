/*
 * Plans a route between two fixed points in the started app, then checks two camera moves: the
 * MapController itinerary overview and NavigationManager.flyTo to a roadbook entry. The overview
 * is stopped before the fly-to. Roadbook turns arrive through a listener, so the test waits for
 * them before flying.
 */
package com.sysator.common.services.cor3.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.navigation.dialogs.roadbook.RoadbookListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route overview shows the whole planned route, and the maneuver screen flies to a turn. */
@RunWith(RobolectricTestRunner.class)
public class MapControllerOverviewTest {

    @Test
    public void overviewCentresTheCameraOnTheRouteAndFlyToGoesToTheTurn() throws Exception {
        StartedApp.start();
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(2.1734, 41.3851));
        MapController map = Environment2.ServiceLocator.getMapController();
        // Asks the overview to fit the active route into a 320 by 470 pixel box at the origin; the
        // test needs it to report success.
        assertTrue(map.startItineraryOverview(NavigationManager.instance.getActiveItinerary(), 0, 0, 320, 470));
        Coordinate centre = map.getWorldPosition();
        // The expected centre is the midpoint of the two ends: longitude (-3.7038 + 2.1734) / 2 =
        // -0.7652 and latitude (40.4168 + 41.3851) / 2 = 40.90095, each within 0.001.
        assertEquals((-3.7038 + 2.1734) / 2, centre.getLon(), 1e-3);
        assertEquals((40.4168 + 41.3851) / 2, centre.getLat(), 1e-3);
        assertTrue(map.stopItineraryOverview());

        final List<RoadbookEntry> turns = new ArrayList<>();
        NavigationManager.instance.getActiveItinerary().getRoadbook().addListener(new RoadbookListener() {
            @Override
            public void onEntriesChanged(List<RoadbookEntry> entries, boolean complete) {
                // Entries are kept only from a complete update, so partial lists never count
                // toward the two the wait below expects.
                if (complete) {
                    turns.addAll(entries);
                }
            }
        });
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return turns.size() == 2;
            }
        });
        // Flies to the entry at index 1; the assertions below expect the camera to end at the
        // route's destination point.
        NavigationManager.instance.flyTo(turns.get(1), new Rect(0, 0, 320, 470));
        Coordinate destination = map.getWorldPosition();
        assertEquals(2.1734, destination.getLon(), 1e-3);
        assertEquals(41.3851, destination.getLat(), 1e-3);
    }
}
