package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertEquals;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, the route options' mode: the same way planned on foot takes a walker's time. */
@RunWith(RobolectricTestRunner.class)
public class RouteOptionsFragmentModeTest {

    @Test
    public void pedestrianRouteTakesAWalkersTime() throws Exception {
        StartedApp.start();
        StartedApp.drive(-3.7038, 40.4168);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
        StartedApp.pastWizard();
        StartedApp.myRoute("Alcalá de Henares", R.id.mode_car_button);
        final float byCar = NavigationManager.instance.getActiveTotalTime();
        final float distance = NavigationManager.instance.getActiveTotalDistance();
        // the same way on foot takes several times as long
        StartedApp.myRoute("Alcalá de Henares", R.id.mode_pedestrian_button);
        StartedApp.waitFor(() -> NavigationManager.instance.getActiveTotalTime() > 5 * byCar);
        assertEquals(distance, NavigationManager.instance.getActiveTotalDistance(), 1);
    }
}
