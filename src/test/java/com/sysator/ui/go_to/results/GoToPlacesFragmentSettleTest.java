/*
 * Runs three actions through the Places tab, each reopening Go To through the map activity:
 * picking a restaurant as the target, two Wikipedia searches, and adding a Tourism category. It
 * then counts global layouts of the reopened tab over two seconds of looper time. Helpers from the
 * places grid test set up the map and position, add categories and tap tiles.
 */
package com.sysator.ui.go_to.results;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.connectors.GoToConnectorFragment;
import com.sysator.ui.go_to.places2.GoToPoiCategoryFragment;
import com.sysator.ui.navigation.fragments.RouteOptionsFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind the licence check: a restaurant made the target, Wikipedia searched, Tourism added, and
 * Go To's Places tab opened again, the tab settles.
 */
@RunWith(RobolectricTestRunner.class)
public class GoToPlacesFragmentSettleTest {

    /** Go To, as the drawer's item opens it, on its Places tab. */
    private static void places() throws Exception {
        // Opens Go To through the map activity and selects tab index 2, then waits for the places
        // grid to exist.
        Application.getMapActivity().showGoToFragment();
        StartedApp.waitForTop(GoToMenuFragment.class);
        ((GoToMenuFragment) FragmentNavigator.getTopFragment()).selectTab(2);
        StartedApp.waitFor(() -> GoToPlacesFragmentTest.grid() != null);
    }

    @Test
    public void placesSettleAfterATargetASearchAndANewCategory() throws Exception {
        StartedApp.start();
        GoToPlacesFragmentTest.mapOfSpainAt(-3.7074, 40.4155);
        StartedApp.pastWizard();

        // a restaurant made the target
        places();
        GoToPlacesFragmentTest.addCategory("Restaurant");
        GoToPlacesFragmentTest.tapTile("Restaurant");
        StartedApp.waitForTop(GoToPoiCategoryFragment.class);
        final ListView kinds = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        // Waits for more than one kind, then taps row 0.
        StartedApp.waitFor(() -> kinds.getAdapter().getCount() > 1);
        StartedApp.tap(kinds.getAdapter().getView(0, null, kinds));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Café de Oriente") >= 0);
        ListView restaurants = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.tap(restaurants.getAdapter().getView(StartedApp.position(restaurants, "Café de Oriente"), null, restaurants));
        // Tapping the restaurant opens the route options fragment.
        StartedApp.waitForTop(RouteOptionsFragment.class);

        // Wikipedia searched, once for nothing
        places();
        GoToPlacesFragmentTest.tapTile(FragmentNavigator.getTopFragment().getString(R.string.social_networks_wikipedia_lbl));
        StartedApp.waitForTop(GoToConnectorFragment.class);
        // The second search uses text meant to find nothing; each text gets three seconds of
        // looper time before the next.
        for (String text : new String[] {"Atocha", "Qwxzt"}) {
            StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText(text);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }

        // Tourism added, and Places again: the tab lays itself out no more
        places();
        GoToPlacesFragmentTest.addCategory("Tourism");
        places();
        // A one-element array lets the listener lambda count layouts.
        final int[] layouts = {0};
        FragmentNavigator.getTopFragment().getView().getViewTreeObserver().addOnGlobalLayoutListener(() -> layouts[0]++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Fewer than 10 global layouts in two seconds counts as settled; a tab that keeps laying
        // itself out would go over.
        assertTrue("layouts: " + layouts[0], layouts[0] < 10);
    }
}
