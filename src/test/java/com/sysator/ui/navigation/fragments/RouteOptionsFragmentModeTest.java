package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The route options' mode: the same way planned on foot takes a walker's time. */
@RunWith(RobolectricTestRunner.class)
public class RouteOptionsFragmentModeTest {

    /** Go To's quick search for the name, its row, the route options' mode button, OK (the traffic wait skipped): My route. */
    private static void plan(String name, int mode) throws Exception {
        FragmentNavigator.getInstance().show(QuickSearchFragment.selectFragmentClass(), null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(QuickSearchFragment.selectFragmentClass());
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), name) >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.tap(list.getAdapter().getView(StartedApp.position(list, name), null, list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitForTop(RouteOptionsFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(mode).performClick();
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.firstButton).performClick();
        StartedApp.waitForTop(MyRouteFragment.class);
    }

    @Test
    public void pedestrianRouteTakesAWalkersTime() throws Exception {
        StartedApp.start();
        StartedApp.drive(-3.7038, 40.4168);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        StartedApp.showOverMap(FreeroadFragment.class);
        plan("Alcalá de Henares", R.id.mode_car_button);
        StartedApp.waitFor(() -> ItineraryController.getInstance().getState() == ItineraryState.CALCULATION_DONE);
        final float byCar = NavigationManager.instance.getActiveTotalTime();
        final float distance = NavigationManager.instance.getActiveTotalDistance();
        // the same way on foot takes several times as long
        plan("Alcalá de Henares", R.id.mode_pedestrian_button);
        StartedApp.waitFor(() -> NavigationManager.instance.getActiveTotalTime() > 5 * byCar);
        assertEquals(distance, NavigationManager.instance.getActiveTotalDistance(), 1);
    }
}
