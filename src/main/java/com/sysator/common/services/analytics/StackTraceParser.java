/*
 * Formats an exception for Google Analytics as "Thread: " plus the thread name, then ", Exception:
 * " and the full stack trace from Log.getStackTraceString.
 */
package com.sysator.common.services.analytics;

import android.util.Log;

import com.google.analytics.tracking.android.ExceptionParser;

final class StackTraceParser implements ExceptionParser {
    final GoogleAnalyticsTracker outer;

    StackTraceParser(GoogleAnalyticsTracker outer) {
        this.outer = outer;
    }

    @Override public String a(String threadName, Throwable t) {
        return "Thread: " + threadName + ", Exception: " + Log.getStackTraceString(t);
    }
}
