/*
 * Drives the map activity, started with the map data file in place, into route guidance and then
 * checks how it behaves in the background. A GPS fix at central Madrid is fed in, a route to
 * Alcalá is planned, and My route's start request plus the safety notice's button bring up the
 * guidance screen. The activity is then paused and the main looper run for the configured GPS
 * sleep delay. After that, notification 10 must carry the GPS-off title and the last-off time must
 * be set. Resuming must remove that notification, and a notification-tap intent must bring Me to
 * the top.
 */
package com.sysator.mi9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ScrollPopupFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.me.MeFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.navigation.fragments.MapNavigationFragment;
import com.sysator.ui.navigation.fragments.MyRouteFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With the app in the background while navigating, the GPS sleeps after the set delay and a notice
 * says so, gone once the app is back; a tap on the updates notification opens Me.
 */
@RunWith(RobolectricTestRunner.class)
public class Cor3MapActivityNotificationTest {

    @Test
    public void gpsSleepNoticeAndNotificationTap() throws Exception {
        StartedApp.start();
        StartedApp.drive(-3.7038, 40.4168);
        // Later steps need a valid position, so this polls the main looper for up to twenty
        // seconds until the simulated fix is taken.
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        StartedApp.showOverMap(FreeroadFragment.class);
        StartedApp.route(null, StartedApp.place(-3.3640, 40.4818));
        FragmentNavigator.getInstance().show(MyRouteFragment.class, MyRouteFragment.createArguments(false), ShowMode.ON_TOP);
        StartedApp.waitForTop(MyRouteFragment.class);
        ((MyRouteFragment) FragmentNavigator.getTopFragment()).handleStartRequest(false, true);
        StartedApp.waitForTop(ScrollPopupFragment.class);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_button));
        StartedApp.waitForTop(MapNavigationFragment.class);
        assertTrue(ItineraryController.getInstance().isNavigating());

        StartedApp.lifecycle.pause();
        // The main looper's clock is advanced by exactly the configured sleep seconds, so a
        // shutdown delayed by that setting comes due without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(AppSettings.locationSettings.powerSaving.getGpsSleepSeconds()));
        NotificationManager notifications = (NotificationManager) Application.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(Application.getInstance().getString(R.string.notification_gps_off_in_background_title),
                shadowOf(shadowOf(notifications).getNotification(10)).getContentTitle());
        assertTrue(AppSettings.locationSettings.lastGpsOffTime.get() > 0);
        StartedApp.lifecycle.resume();
        // Once the app is resumed, the manager must no longer hold notification 10.
        assertNull(shadowOf(notifications).getNotification(10));

        // the updates notification's tap, as the system hands it to the app
        StartedApp.lifecycle.newIntent(new Intent("com.sysator.mi9.NOTIFICATION").putExtra("id", 5).putExtra("notification_id", 6));
        StartedApp.waitForTop(MeFragment.class);
    }
}
