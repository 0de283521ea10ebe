package com.sysator.ui.go_to.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.ui.go_to.results.category.CategoryResult;
import com.sysator.ui.go_to.results.category.CategoryType;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.results.AddressResultsFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address wizard, from where the driver is (down to the street): a city, a street of it, a house number of the street, which becomes the route target. */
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

    /** The texts of the top screen's rows. */
    static String rows() {
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(StartedApp.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    /** Types the text in the screen's search box, which searches once typing has paused for a second. */
    static void type(String text) {
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText(text);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void cityStreetAndHouseNumberBecomeTheTarget() throws Exception {
        StartedApp.start();
        StartedApp.drive(2.3474, 48.8588);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        StartedApp.showOverMap(AddressResultsFragment.class);
        // the rows start from where the driver is, down to the street, whose row searches the streets of its city
        StartedApp.waitFor(() -> rows().contains("[Paris]"));
        assertTrue(rows(), rows().startsWith("[France]"));
        assertTrue(rows(), rows().contains("[Rue de Rivoli]"));
        row(CategoryType.STREET, GoToAddressFragment.class);
        FragmentNavigator.getTopFragment().getActivity().onBackPressed();
        StartedApp.waitForTop(AddressResultsFragment.class);

        row(CategoryType.CITY, CitySearchFragment.class);
        type("Pari");
        pick("Paris", GoToAddressFragment.class);
        type("Nowhere");
        final String none = Application.getInstance().getString(R.string.go_to_no_results_call_to_action);
        StartedApp.waitFor(() -> StartedApp.texts(FragmentNavigator.getTopFragment().getView()).contains("[" + none + "]"));
        type("Rivoli");
        pick("Rue de Rivoli", RoadSearchFragment.class);
        type("1");
        pick("1", Object.class);
        final ItineraryController route = ItineraryController.getInstance();
        StartedApp.waitFor(() -> route.getOrigin() != null);
        assertEquals(2.3474, route.getOrigin().getLocation().getLon(), 1e-3);
        assertEquals(48.8588, route.getOrigin().getLocation().getLat(), 1e-3);
    }
}
