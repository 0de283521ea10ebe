/*
 * Simulates a GPS fix through Robolectric's shadow LocationManager and follows it to the app's GPS
 * manager. It then plans a route with no origin, so the fix's position is the start. The test
 * waits until the position is valid before routing; otherwise the route would have no start point.
 */
package com.sysator.common.services.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A fix from the platform's GPS reaches the engine, longitude first, and is the app's position. */
@RunWith(RobolectricTestRunner.class)
public class LocationProviderTest {

    @Test
    public void gpsFixReachesTheEngineAndBecomesThePosition() throws Exception {
        StartedApp.start();
        LocationManager manager = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(2.1734);
        fix.setLatitude(41.3851);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix
        // carries a current time on both clocks.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Application.getGpsManager().getPosition().isValid();
            }
        });
        Coordinate position = Application.getGpsManager().getPosition();
        assertEquals(2.1734, position.getLon(), 1e-4);
        assertEquals(41.3851, position.getLat(), 1e-4);

        // A route with no start of its own leaves from the engine's position of the fix.
        StartedApp.route(null, StartedApp.place(-3.7038, 40.4168));
        // The expected total is 505000 metres, give or take 5000, for a route from 2.1734, 41.3851
        // to -3.7038, 40.4168.
        assertEquals(505000, NavigationManager.instance.getActiveTotalDistance(), 5000);
    }
}
