package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** While navigating, the roadbook lists the route's maneuvers to the destination, and a tapped one opens in the maneuver browser, which flies the map to it, also when another window pauses the app as it opens. */
@RunWith(RobolectricTestRunner.class)
public class RoadbookFragmentTest {

    @Test
    public void roadbookListsTheManeuversAndOneOpensOnTheMap() throws Exception {
        StartedApp.start();
        StartedApp.drive(-3.7038, 40.4168);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        StartedApp.route(null, StartedApp.place(-3.3640, 40.4818));
        ItineraryController.getInstance().startNavigation(false);
        StartedApp.showOverMap(RoadbookFragment.class);
        final ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> list.getAdapter().getCount() >= 2);
        assertEquals("Destination", ((RoadbookEntry) list.getAdapter().getItem(list.getAdapter().getCount() - 1)).getRouteInstruction());
        // each row reads as the voice says it, maneuver and street
        assertTrue(StartedApp.texts(list.getAdapter().getView(0, null, list)), StartedApp.texts(list.getAdapter().getView(0, null, list)).contains("[Go ahead, Calle Mayor]"));
        StartedApp.tap(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
        // another window comes over the app as the browser opens, before it has its maneuvers
        while (!(FragmentNavigator.getTopFragment() instanceof ManeuverFragment && FragmentNavigator.getTopFragment().isResumed())) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        StartedApp.lifecycle.pause();
        shadowOf(Looper.getMainLooper()).idle();
        StartedApp.lifecycle.resume();
        StartedApp.waitForTop(ManeuverFragment.class);
        // the maneuver browser flies the map to it
        StartedApp.waitFor(() -> Math.abs(Environment2.ServiceLocator.getMapController().getWorldPosition().getLon() + 3.3640) < 1e-3);
        assertEquals(40.4818, Environment2.ServiceLocator.getMapController().getWorldPosition().getLat(), 1e-3);
    }
}
