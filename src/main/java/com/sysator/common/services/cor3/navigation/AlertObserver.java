/*
 * Fans speed camera alerts out to registered listeners on the main thread. start builds a
 * main-looper handler and an AlertNotifier that posts to it. Each received Bundle is kept as the
 * last alert and, unless the safety camera setting is "false" or "OFF", is delivered to every
 * listener after a scheduled update. New listeners get the last alert at once, and clearAlert
 * pushes a placeholder alert with no camera. Listeners are kept in a set, so adding one twice has
 * no effect and delivery order is not fixed.
 */
package com.sysator.common.services.cor3.navigation;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.navigation.routing.SpeedCameraType;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class AlertObserver extends MessageTag {
    /**
     * Registered listeners; a HashSet, so each listener is held once.
     */
    final Set<AlertListener> observers;
    private boolean started = false;
    private Handler handler = null;
    /**
     * Most recent alert from the handler, replayed to each new listener; it starts as an empty
     * Bundle.
     */
    Bundle lastBundle = new Bundle();

    public AlertObserver( final com.sysator.common.services.cor3.navigation.DefaultMonitor parent) {
        super(parent, "alert_observer");
        observers = new HashSet<AlertListener>();
    }

    /**
     * Runs once: the started flag makes later calls do nothing, so there is only one handler and
     * one notifier per observer.
     */
    public final void start() {
        if (!started) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public final void handleMessage(final Message msg) {
                    final Bundle b = msg.getData();
                    if (b != null) {
                        // Stored before the setting check, so a listener added later still
                        // receives the latest alert even when notifications are turned off.
                        lastBundle = b;
                        final String speed_camera_warning_choice = AppSettings.locationSettings.alerts.getSafetyCameraAlert();
                        boolean shouldNotify = false;
                        if( "true".equals(speed_camera_warning_choice) )
                            shouldNotify = true;
                        else if( "false".equals(speed_camera_warning_choice) )
                            shouldNotify = false;
                        else if( "OFF".equals(speed_camera_warning_choice) )
                            shouldNotify = false;
                        else
                            // "OnScreen" and any other choice notify
                            shouldNotify = true;
                        if (shouldNotify) {
                            Application.scheduleUpdate(false);
                            final Iterator ii = observers.iterator();
                            while (ii.hasNext()) {
                                final AlertListener observer = (AlertListener) ii.next();
                                observer.onAlert(b);
                            }
                        }
                    }
                    super.handleMessage(msg);
                }
            };
            // The notifier posts to this handler and is passed to logTo with the "Start" command;
            // started is set only afterwards.
            final AlertNotifier notifier = new AlertNotifier(handler);
            this.logTo(notifier, "Start");
            started = true;
        }
    }

    /**
     * Sends listeners a camera type of none, an empty instruction, and range, distance and
     * restriction set to -1. lastBundle is left unchanged, so new listeners still get the previous
     * alert. Always returns true.
     */
    public final boolean clearAlert() {
        final Bundle bundle = new Bundle();
        bundle.putString("speed_camera_type", SpeedCameraType.kSpeedCameraNone.name());
        bundle.putString("alert_instruction", "");
        bundle.putFloat("speed_camera_range", -1.0f);
        bundle.putFloat("speed_camera_distance", -1.0f);
        bundle.putFloat("speed_camera_restriction", -1.0f);
        final Iterator iterator = observers.iterator();
        while (iterator.hasNext()) {
            final AlertListener observer = (AlertListener) iterator.next();
            observer.onAlert(bundle);
        }
        return true;
    }

    /**
     * The listener is called immediately with the last alert, before any new one arrives.
     */
    public final void addObserver( final AlertListener observer) {
        observers.add(observer);
        observer.onAlert(lastBundle);
    }

    public final void removeObserver( final AlertListener observer2) {
        observers.remove(observer2);
    }
}
