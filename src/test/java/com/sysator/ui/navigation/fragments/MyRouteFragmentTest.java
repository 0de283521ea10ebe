package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ScrollPopupFragment;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A target found by quick search is planned on My route from where the driver is, with alternatives to choose from, and, behind the licence check, Start, past the safety notice, opens the guidance screen on the chosen one, which follows the drive. */
@RunWith(RobolectricTestRunner.class)
public class MyRouteFragmentTest {

    @Test
    public void startOpensGuidance() throws Exception {
        StartedApp.start();
        StartedApp.drive(-3.7038, 40.4168);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
        StartedApp.pastWizard();
        StartedApp.myRoute("Alcalá de Henares");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // the main route and its two alternatives, each with its length; the second is chosen
        final MyRouteFragment myRoute = (MyRouteFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> myRoute.itineraryWidgets[2].isEnabled());
        String routes = StartedApp.texts(myRoute.getView());
        for (String miles : new String[] {"18", "20", "22"}) {
            assertTrue(routes, routes.contains("[" + myRoute.getString(R.string.go_to_distance_miles_lbl, miles) + "]"));
        }
        myRoute.itineraryWidgets[1].findViewById(R.id.linear_layout_compound).performClick();
        assertEquals(1, NavigationManager.instance.getActiveItinerary().getIndex());

        // Start, below the route, past the safety notice
        ImageAndTextButton start = StartedApp.find(myRoute.getView(), ImageAndTextButton.class);
        assertEquals("[" + myRoute.getString(R.string.start_navigation_btn) + "]", StartedApp.texts(start));
        start.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitForTop(ScrollPopupFragment.class);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_button));
        StartedApp.waitForTop(MapNavigationFragment.class);
        assertTrue(ItineraryController.getInstance().isNavigating());

        // driving on, the screen shows the street, the time and distance left and the maneuver's distance
        StartedApp.drive(-3.7028, 40.4171);
        final String minutes = Application.getInstance().getString(R.string.navigation_time_until_arrival_min_lbl, "");
        StartedApp.waitFor(() -> StartedApp.texts(FragmentNavigator.getTopFragment().getView()).startsWith("[" + minutes));
        String guidance = StartedApp.texts(FragmentNavigator.getTopFragment().getView());
        assertTrue(guidance, guidance.contains("[Gran Vía]"));
        assertTrue(guidance, guidance.contains(Application.getInstance().getString(R.string.go_to_distance_miles_lbl, "20")));
    }
}
