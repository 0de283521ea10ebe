/*
 * Builds the background notification service by hand and gives its binder to every connection the
 * app has bound. It then runs a demo route and pauses the app. On pause, a foreground notification
 * must exist. The notification's title must change from the generic background title to the next
 * instruction. After resume, the notification must be gone.
 */
package com.sysator.common.services.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Looper;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** While a route is driven with the app in the background, the ongoing notification shows the next instruction, and goes when the app is back. */
@RunWith(RobolectricTestRunner.class)
public class NavigationNotificationTest {

    @Test
    public void backgroundNavigationShowsTheInstruction() throws Exception {
        StartedApp.start();
        // Android creates the bound service and hands its binder to the app's connection
        Application app = Application.getInstance();
        BackgroundNotificationService service = Robolectric.buildService(BackgroundNotificationService.class).create().get();
        // Each bound connection receives the same service's binder, so the app's code proceeds as
        // if the platform had connected it.
        for (ServiceConnection connection : shadowOf(app).getBoundServiceConnections()) {
            connection.onServiceConnected(new ComponentName(app, BackgroundNotificationService.class), service.onBind(new Intent()));
        }

        StartedApp.demo();

        StartedApp.lifecycle.pause();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        final String title = app.getString(R.string.notification_navigation_background_title);
        // Each poll advances the main looper by one second and then checks that notification
        // Integer.MAX_VALUE - 1 no longer shows the generic background title. The same id is read
        // again below.
        StartedApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return !title.equals(shadowOf(shadowOf(notifications).getNotification(Integer.MAX_VALUE - 1)).getContentTitle());
        });
        Notification shown = shadowOf(notifications).getNotification(Integer.MAX_VALUE - 1);
        // For the demo route, the instruction shown is the arrival text Destination.
        assertEquals("Destination", shadowOf(shown).getContentTitle());

        // back in the app, the notification goes
        StartedApp.lifecycle.resume();
        // After resume, the same id is looked up again and must be absent.
        assertNull(shadowOf(notifications).getNotification(Integer.MAX_VALUE - 1));
    }
}
