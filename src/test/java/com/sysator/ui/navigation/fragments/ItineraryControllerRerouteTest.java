package com.sysator.ui.navigation.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Leaving the route while navigating has it recalculated from where the driver is. */
@RunWith(RobolectricTestRunner.class)
public class ItineraryControllerRerouteTest {

    private static void drive(double lon, double lat) {
        // a fix a second after the last one, as the GPS was asked for them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    @Test
    public void leavingTheRouteRecalculatesItFromThePosition() throws Exception {
        StartedApp.start();
        drive(-3.7038, 40.4168);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Application.getGpsManager().getPosition().isValid();
            }
        });
        StartedApp.route(null, StartedApp.place(-3.7020, 40.4168));
        ItineraryController.getInstance().startNavigation(false);

        // 300 m north of the start, away from the route east.
        drive(-3.7038, 40.4195);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Math.abs(NavigationManager.instance.getActiveTotalDistance() - 336) < 10;
            }
        });
    }
}
