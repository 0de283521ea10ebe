/*
 * Checks that starting the app under Robolectric replaces the JVM's default uncaught-exception
 * handler with the analytics library's ExceptionReporter.
 */
package com.sysator.common.services.analytics;

import static org.junit.Assert.assertTrue;

import com.google.analytics.tracking.android.ExceptionReporter;
import com.sysator.mi9.StartedApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With Google Analytics on, as shipped, the app's crash reporter takes the uncaught exceptions. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAnalyticsTrackerTest {

    @Test
    public void uncaughtExceptionsGoThroughTheCrashReporter() throws Exception {
        StartedApp.start();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        // The handler's string form is the failure message, so a failing run names the handler
        // that was installed instead, or null.
        assertTrue(String.valueOf(installed), installed instanceof ExceptionReporter);
    }
}
