package com.sysator.ui.go_to.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.common.services.model.MapPoi;

import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.results.AddressResultsFragment;
import com.sysator.ui.go_to.results.GoToCoordinatesFragment;
import com.sysator.ui.go_to.results.category.CategoryType;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typed coordinates, latitude first, are found at that place. */
@RunWith(RobolectricTestRunner.class)
public class CoordinatesSearchTest {

    @Test
    public void typedCoordinatesAreFound() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(AddressResultsFragment.class);
        AddressWizardTest.row(CategoryType.COORDINATES, GoToCoordinatesFragment.class);
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("41.3851, 2.1734");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // found, and listed under the coordinates as the app writes them
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "N41.385101°, E2.173400°") >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        MapPoi found = (MapPoi) list.getAdapter().getItem(StartedApp.position(list, "N41.385101°, E2.173400°"));
        assertEquals(2.1734, found.getLocation().getLon(), 1e-3);
        assertEquals(41.3851, found.getLocation().getLat(), 1e-3);
    }
}
