/*
 * Checks that opening a quick-search result's details moves the map there. It types "Lisboa",
 * clicks that row's quick action area, waits for the details fragment, and then polls the map
 * controller's world position. Longitude is polled because the map moves after the fragment shows,
 * and latitude is asserted only once the longitude has arrived.
 */
package com.sysator.ui.go_to.details;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A found place's details open from its row's second button and bring the map to it. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultDetailsFragmentTest {

    @Test
    public void detailsOpenAndTheMapGoesToThePlace() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(QuickSearchFragment.selectFragmentClass());
        // Waits for the empty box's first list before typing, so the initial load is finished
        // before the text changes.
        StartedApp.waitFor(() -> StartedApp.list(FragmentNavigator.getTopFragment().getView()).getAdapter().getCount() > 0);
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Lisboa");
        // Advances the main looper one second so that delayed work from typing runs before the
        // results are polled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Lisboa") >= 0);

        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        list.getAdapter().getView(StartedApp.position(list, "Lisboa"), null, list).findViewById(R.id.quick_action_container).performClick();
        StartedApp.waitForTop(SearchResultDetailsFragment.class);
        // The test polls because the map moves asynchronously. |lon + 9.1393| < 0.001 means the
        // longitude lies between -9.1403 and -9.1383.
        StartedApp.waitFor(() -> Math.abs(Environment2.ServiceLocator.getMapController().getWorldPosition().getLon() + 9.1393) < 1e-3);
        Coordinate centre = Environment2.ServiceLocator.getMapController().getWorldPosition();
        assertEquals(38.7223, centre.getLat(), 1e-3);
    }
}
