package com.sysator.ui.go_to.address;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.go_to.results.AddressResultsFragment;
import com.sysator.ui.go_to.results.GoToCoordinatesFragment;
import com.sysator.ui.go_to.results.category.CategoryType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Typed coordinates, latitude first, are found at that place, and a tap on their row chooses the point. */
@RunWith(RobolectricTestRunner.class)
public class CoordinatesSearchTest {

    @Test
    public void typedCoordinatesAreFoundAndChosen() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(AddressResultsFragment.class);
        AddressWizardTest.row(CategoryType.COORDINATES, GoToCoordinatesFragment.class);
        AddressWizardTest.type("48.8606, 2.3376");
        // found once, and listed under the coordinates as the app writes them
        final String title = "N48.860600°, E2.337600°";
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), title) >= 0);
        assertEquals("[" + title + "]", AddressWizardTest.rows());

        // a tap on its row chooses it
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        list.getAdapter().getView(StartedApp.position(list, title), null, list).findViewById(R.id.relative_layout_main_content).performClick();
        final ItineraryController route = ItineraryController.getInstance();
        StartedApp.waitFor(() -> route.getOrigin() != null);
        assertEquals(2.3376, route.getOrigin().getLocation().getLon(), 1e-3);
        assertEquals(48.8606, route.getOrigin().getLocation().getLat(), 1e-3);
    }
}
