package com.sysator.common.services.cor3.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysator.common.services.cor3.navigation.routing.RouteOptions;
import com.sysator.mi9.StartedApp;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A demonstration drives the live guidance along a calculated route until arrival. */
@RunWith(RobolectricTestRunner.class)
public class NavigationManagerDemoTest {

    @Test
    public void demoGuidanceReachesListenersPausesSeeksAndArrives() throws Exception {
        StartedApp.start();
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(-3.7020, 40.4168));

        final List<RouteOptions> updates = new ArrayList<>();
        NavigationManager.instance.getRouteObserver().addListener(new NavigationInfoListener() {
            @Override
            public void onNavigationInfo(RouteOptions options) {
                updates.add(options);
            }
        });
        final int registered = updates.size();
        NavigationManager.instance.startDemonstration();
        assertTrue(NavigationManager.instance.isDemonstrating());
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updates.size() > registered && updates.get(updates.size() - 1).getLimit() < 150;
            }
        });

        NavigationManager.instance.pauseDemonstration();
        assertTrue(NavigationManager.instance.isDemonstrationPaused());
        NavigationManager.instance.resumeDemonstration();
        assertFalse(NavigationManager.instance.isDemonstrationPaused());

        NavigationManager.instance.seekDemonstration(95);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return updates.get(updates.size() - 1).isCalculated();
            }
        });
        NavigationManager.instance.stopDemonstration();
        assertFalse(NavigationManager.instance.isDemonstrating());
    }
}
