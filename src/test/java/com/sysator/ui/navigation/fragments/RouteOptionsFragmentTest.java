package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.model.MapPoi;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route planner keeps the chosen target while a start is picked, and OK plans, on My route, from that start to the target. */
@RunWith(RobolectricTestRunner.class)
public class RouteOptionsFragmentTest {

    @Test
    public void plannerPlansFromThePickedStartToTheTarget() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(QuickSearchFragment.selectFragmentClass());
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Barcelona");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Barcelona") >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.tap(list.getAdapter().getView(StartedApp.position(list, "Barcelona"), null, list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitForTop(RouteOptionsFragment.class);
        final View options = FragmentNavigator.getTopFragment().getView();
        final MapPoi target = ItineraryController.getInstance().getOrigin();
        assertTrue(((TextView) options.findViewById(R.id.destination_text)).getText().toString().contains("Barcelona"));

        // a start picked from the search, as its result rows hand it on
        MapPoi start = StartedApp.place(-3.7038, 40.4168);
        ItineraryController.getInstance().startRoute(RoutePointType.ORIGIN, start, false, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        options.findViewById(R.id.firstButton).performClick();
        assertSame(target, ItineraryController.getInstance().getOrigin());
        assertSame(start, ItineraryController.getInstance().getDestination());
        // My route has the route calculated (traffic is connected, so there is no traffic wait)
        StartedApp.waitForTop(MyRouteFragment.class);
        StartedApp.waitFor(() -> ItineraryController.getInstance().getState() == ItineraryState.CALCULATION_DONE);
    }
}
