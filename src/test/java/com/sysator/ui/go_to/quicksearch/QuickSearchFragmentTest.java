/*
 * Drives the single search box under Robolectric. It waits for the empty box's list, types
 * "Barcelona", and taps that row. It then checks that the itinerary's origin has the place's
 * coordinates, and that the recents tab, opened after dismissing every fragment, lists the place
 * with the same coordinates. Coordinates are compared to within 0.001 degrees.
 */
package com.sysator.ui.go_to.quicksearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.go_to.results.GoToRecentsFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One box for everything: a typed place is listed, tapping it makes it the route target, and it joins the recents. */
@RunWith(RobolectricTestRunner.class)
public class QuickSearchFragmentTest {

    @Test
    public void typedPlaceBecomesTheTargetAndARecent() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(QuickSearchFragment.selectFragmentClass());
        // the empty box's list (home and work) is in before typing
        StartedApp.waitFor(() -> StartedApp.list(FragmentNavigator.getTopFragment().getView()).getAdapter().getCount() > 0);
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Barcelona");
        // Advances the main looper one second so that delayed work from the text change runs
        // before polling.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Barcelona") >= 0);

        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        // Taps the row view itself, not its quick action, which selects the place for the route.
        StartedApp.tap(list.getAdapter().getView(StartedApp.position(list, "Barcelona"), null, list));
        final ItineraryController route = ItineraryController.getInstance();
        // The tapped place becomes the itinerary's origin; it is polled first, since it is set
        // asynchronously, and then its longitude 2.1734 and latitude 41.3851 are checked.
        StartedApp.waitFor(() -> route.getOrigin() != null);
        assertEquals(2.1734, route.getOrigin().getLocation().getLon(), 1e-3);
        assertEquals(41.3851, route.getOrigin().getLocation().getLat(), 1e-3);

        // and the history tab lists it, at its place
        FragmentNavigator.getInstance().show(GoToRecentsFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(GoToRecentsFragment.class);
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Barcelona") >= 0);
        list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        // Recents items are cast to MapPoi; any other item type at that position throws
        // ClassCastException and fails the test.
        MapPoi recent = (MapPoi) list.getAdapter().getItem(StartedApp.position(list, "Barcelona"));
        assertEquals(2.1734, recent.getLocation().getLon(), 1e-3);
        assertEquals(41.3851, recent.getLocation().getLat(), 1e-3);
    }
}
