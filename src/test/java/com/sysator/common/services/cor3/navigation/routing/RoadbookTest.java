package com.sysator.common.services.cor3.navigation.routing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.navigation.dialogs.roadbook.RoadbookListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The turn list of a planned route, as the roadbook screen asks for it. */
@RunWith(RobolectricTestRunner.class)
public class RoadbookTest {

    @Test
    public void roadbookListsTheRoutesInstructionsToTheDestination() throws Exception {
        StartedApp.start();
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(2.1734, 41.3851));
        final List<RoadbookEntry> received = new ArrayList<>();
        final boolean[] complete = new boolean[1];
        NavigationManager.instance.getActiveItinerary().getRoadbook().addListener(new RoadbookListener() {
            @Override
            public void onEntriesChanged(List<RoadbookEntry> entries, boolean done) {
                received.clear();
                received.addAll(entries);
                complete[0] = done;
            }
        });
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return complete[0];
            }
        });
        assertEquals(2, received.size());
        assertEquals(505000, received.get(0).getNextDistance(), 5000);
        assertTrue(received.get(1).isDestination());
    }
}
