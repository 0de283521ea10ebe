package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ScrollPopupFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My route's Demo button drives the guidance screen along the planned route. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationFragmentDemoTest {

    @Test
    public void demoDrivesTheGuidance() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(FreeroadFragment.class);
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(-3.3640, 40.4818));
        FragmentNavigator.getInstance().show(MyRouteFragment.class, MyRouteFragment.createArguments(false), ShowMode.ON_TOP);
        StartedApp.waitForTop(MyRouteFragment.class);
        final View demo = FragmentNavigator.getTopFragment().getView().findViewById(R.id.demo_button);
        StartedApp.waitFor(() -> demo.getVisibility() == View.VISIBLE);
        demo.performClick();
        StartedApp.waitForTop(ScrollPopupFragment.class);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_button));
        StartedApp.waitForTop(MapNavigationFragment.class);
        assertTrue(NavigationManager.instance.isDemonstrating());

        // the time and distance left go down as the demo drives on
        final String minutes = FragmentNavigator.getTopFragment().getString(R.string.navigation_time_until_arrival_min_lbl, "");
        StartedApp.waitFor(() -> StartedApp.texts(FragmentNavigator.getTopFragment().getView()).startsWith("[" + minutes));
        final String first = StartedApp.texts(FragmentNavigator.getTopFragment().getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StartedApp.waitFor(() -> !first.equals(StartedApp.texts(FragmentNavigator.getTopFragment().getView())));
        assertNotEquals(first, StartedApp.texts(FragmentNavigator.getTopFragment().getView()));
    }
}
