/*
 * Android service that keeps one foreground notification with id Integer.MAX_VALUE - 1 and lets
 * bound clients change it through LocalBinder. showForegroundNotification builds it once and
 * starts foreground. updateNotification and rememberAndUpdate change the notification while it
 * exists, and rememberAndUpdate also saves the text so a later rebuild reuses it. dismiss forgets
 * that text and removes the notification; cancelNotification also leaves foreground and drops the
 * object so the next show builds a new one.
 */
package com.sysator.common.services.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.sysator.common.base.DebugTrace;

public class BackgroundNotificationService extends Service {

    private NotificationManager notificationManager;
    private Notification notification;
    private String savedTickerText, savedText;
    /**
     * Created once in the constructor and returned from every bind, so all clients reach this same
     * service instance.
     */
    final private IBinder binder;


    public BackgroundNotificationService() {
        super();
        notificationManager = null;
        notification = null;
        binder = new LocalBinder(this);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return binder;
    }


    @Override
    public void onCreate() {
        // notificationManager is null until onCreate runs, so update, dismiss and cancel rely on
        // the service having been created.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    public final void showForegroundNotification(final int icon, final String tickerText,
                                                 final String text, final PendingIntent intent) {
        // Does nothing while a notification exists. Call cancelNotification first to show a
        // different icon or intent.
        if (notification == null) {
            try {
                notification = new Notification(icon, tickerText, System.currentTimeMillis());
                notification.icon = icon;
                // Text saved by rememberAndUpdate wins over the arguments, but only when both a
                // title and a message were saved.
                if (savedTickerText != null && savedText != null) {
                    notification.tickerText = savedTickerText;
                    notification.setLatestEventInfo(getApplicationContext(), savedTickerText, savedText,
                            intent);
                } else {
                    notification.tickerText = tickerText;
                    notification.setLatestEventInfo(getApplicationContext(), tickerText, text, intent);
                }

                // FLAG_NO_CLEAR keeps the user from clearing the notification from the shade.
                notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_FOREGROUND_SERVICE;
                startForeground(Integer.MAX_VALUE - 1, notification);
            } catch (final OutOfMemoryError e) {
                DebugTrace.logError(e);
            }
        }
    }

    public final void updateNotification(final String title, final String message) {
        if (notification != null) {
            notification.tickerText = title;
            notification.setLatestEventInfo(getApplicationContext(), title, message,
                    notification.contentIntent);
            // Refreshing when makes the notification show the update time. Posting with the same
            // id replaces the existing entry rather than adding one.
            notification.when = System.currentTimeMillis();
            notificationManager.notify(Integer.MAX_VALUE - 1, notification);
        }
    }

    public final void rememberAndUpdate(final String title, final String message) {
        updateNotification(title, message);
        // Only a full pair is saved, so a null title or message keeps the previously saved pair;
        // the update above still runs either way.
        if (title != null && message != null) {
            savedTickerText = title;
            savedText = message;
        }
    }

    public final void dismiss() {
        savedTickerText = null;
        savedText = null;
        // The notification object is kept, so showForegroundNotification stays a no-op afterwards
        // until cancelNotification clears it.
        notificationManager.cancel(Integer.MAX_VALUE - 1);
    }

    public final void cancelNotification() {
        notificationManager.cancel(Integer.MAX_VALUE - 1);
        stopForeground(true);
        // Clearing the reference lets the next showForegroundNotification build and start a fresh
        // notification.
        notification = null;
    }
}
