package com.sysator.ui.freeroad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The map screen's title names the street driven on, or that the GPS is off. */
@RunWith(RobolectricTestRunner.class)
public class FreeroadFragmentTest {

    @Test
    public void titleNamesTheStreet() throws Exception {
        StartedApp.start();
        LocationManager locations = (LocationManager) Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
        StartedApp.waitForTop(NetworkWarningFragment.class);
        FragmentNavigator.getInstance().show(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(FreeroadFragment.class);

        // driving on Gran Vía
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(-3.7050);
        fix.setLatitude(40.4200);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // the bar under the map (below the install progress while the install waits for a licence)
        final FreeroadFragment map = (FreeroadFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> StartedApp.texts(map.locationBar).contains("[Gran Vía]"));

        // GPS switched off in the system settings: the title says so and leads to those settings
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        final String off = map.getString(R.string.navigation_gps_off_lbl);
        StartedApp.waitFor(() -> StartedApp.texts(map.locationBar).contains("[" + off + "]"));
        StartedApp.tap(map.locationBar.findViewById(R.id.text_view_text));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(map.getActivity()).getNextStartedActivity().getAction());
    }
}
