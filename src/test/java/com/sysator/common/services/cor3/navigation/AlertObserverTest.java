package com.sysator.common.services.cor3.navigation;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.sysator.mi9.StartedApp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Driving towards a speed camera on the route warns of it, as the guidance screen listens. */
@RunWith(RobolectricTestRunner.class)
public class AlertObserverTest {

    @Test
    public void speedCameraAheadReachesTheListeners() throws Exception {
        StartedApp.start();
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(-3.7020, 40.4168));
        final Bundle[] alert = new Bundle[1];
        NavigationManager.instance.getAlertObserver().addObserver(new AlertListener() {
            @Override
            public void onAlert(Bundle bundle) {
                alert[0] = bundle;
            }
        });
        NavigationManager.instance.startDemonstration();
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alert[0] != null && alert[0].getString("speed_camera_type") != null;
            }
        });
        assertEquals("kSpeedCameraFixed", alert[0].getString("speed_camera_type"));
        // the camera's 50 km/h, in metres per second
        assertEquals(50 / 3.6f, alert[0].getFloat("speed_camera_restriction"), 1e-4f);
    }
}
