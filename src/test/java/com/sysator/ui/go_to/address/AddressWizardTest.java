package com.sysator.ui.go_to.address;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.sysator.ui.go_to.results.category.CategoryResult;
import com.sysator.ui.go_to.results.category.CategoryType;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.results.AddressResultsFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address wizard: a country picked in its row, then a city of it typed and tapped, becomes the route target. */
@RunWith(RobolectricTestRunner.class)
public class AddressWizardTest {

    /** Waits until the screen on top lists the title, then taps it and waits for the next screen. */
    static void pick(final String title, Class<?> next) throws Exception {
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), title) >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.tap(list.getAdapter().getView(StartedApp.position(list, title), null, list));
        StartedApp.waitForTop(next);
    }

    /** Taps the address screen's row of the given kind. */
    static void row(int type, Class<?> next) throws Exception {
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof CategoryResult && ((CategoryResult) item).getTypeId() == type) {
                StartedApp.tap(list.getAdapter().getView(i, null, list));
            }
        }
        StartedApp.waitForTop(next);
    }

    @Test
    public void countryThenCityBecomesTheTarget() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(AddressResultsFragment.class);
        row(CategoryType.COUNTRY, CountrySearchFragment.class);
        pick("Spain", AddressResultsFragment.class);
        row(CategoryType.CITY, CitySearchFragment.class);
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Mad");
        // the box searches once typing has paused for a second
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pick("Madrid", Object.class);
        // the city becomes the route's target
        final ItineraryController route = ItineraryController.getInstance();
        StartedApp.waitFor(() -> route.getOrigin() != null);
        assertEquals(-3.7038, route.getOrigin().getLocation().getLon(), 1e-3);
        assertEquals(40.4168, route.getOrigin().getLocation().getLat(), 1e-3);
    }
}
