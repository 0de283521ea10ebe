package com.sysator.ui.freeroad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.sysator.common.services.cor3.model.MapController;
import com.sysator.mi9.Application;
import com.sysator.mi9.Environment2;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.gl.Cor3GLSurfaceView;
import com.sysator.utils.string.DistanceFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

/** The map screen's title names the street driven on, or that the GPS is off; a speed sign shows when driving too fast; the location button cycles its modes and brings the map back to the position. */
@RunWith(RobolectricTestRunner.class)
public class FreeroadFragmentTest {

    @Test
    public void titleNamesTheStreet() throws Exception {
        StartedApp.start();
        LocationManager locations = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
        StartedApp.waitForTop(NetworkWarningFragment.class);
        FragmentNavigator.getInstance().show(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(FreeroadFragment.class);

        // driving on Gran Vía, a 50 km/h road, at 72 km/h
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(-3.7050);
        fix.setLatitude(40.4200);
        fix.setAccuracy(5);
        fix.setSpeed(20);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // the bar under the map (below the install progress while the install waits for a licence)
        final FreeroadFragment map = (FreeroadFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> StartedApp.texts(map.locationBar).contains("[Gran Vía]"));
        final View sign = map.getView().findViewById(R.id.speed_limit_sign_container);
        StartedApp.waitFor(() -> sign.getVisibility() == View.VISIBLE);
        assertEquals(DistanceFormatter.formatSpeed(50 / 3.6f, false), ((TextView) sign.findViewById(R.id.speed_limit_sign_text)).getText().toString());

        // the map follows the driver; the location button turns it with the compass, then back to following only
        SensorManager sensors = (SensorManager) Application.getInstance().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        View button = map.locationBar.findViewById(AppSettings.navigationSettings.serverConfig.isMenuOnLeft() ? R.id.image_button_right : R.id.image_button_left);
        assertTrue(NavigationManager.instance.isFollowing());
        button.performClick();
        assertTrue(Application.getGpsManager().isDeadReckoningActive());
        button.performClick();
        assertTrue(NavigationManager.instance.isFollowing());
        assertFalse(Application.getGpsManager().isDeadReckoningActive());

        // dragged away, the map goes back to the position with the location button
        Cor3GLSurfaceView gl = (Cor3GLSurfaceView) map.getActivity().findViewById(R.id.glView);
        long now = SystemClock.uptimeMillis();
        gl.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        gl.onDragStart(100, 100);
        gl.onDrag(300, 400);
        gl.onGestureEnd();
        MapController camera = Environment2.ServiceLocator.getMapController();
        assertTrue(Math.abs(camera.getWorldPosition().getLon() + 3.7050) > 1e-3);
        button.performClick();
        assertEquals(-3.7050, camera.getWorldPosition().getLon(), 1e-4);
        assertEquals(40.4200, camera.getWorldPosition().getLat(), 1e-4);

        // GPS switched off in the system settings: the title says so and leads to those settings
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final String off = map.getString(R.string.navigation_gps_off_lbl);
        StartedApp.waitFor(() -> StartedApp.texts(map.locationBar).contains("[" + off + "]"));
        StartedApp.tap(map.locationBar.findViewById(R.id.text_view_text));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map.getActivity()).getNextStartedActivity().getAction());
    }
}
