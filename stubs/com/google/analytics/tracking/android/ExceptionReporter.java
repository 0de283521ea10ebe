package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the Google Analytics v3 SDK (obfuscated member names as the app calls them; not served by any registry): reports an uncaught exception as a fatal exception hit, then hands it to the handler that
 * was installed before.
 */
public final class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;
    private ExceptionParser parser;

    public ExceptionReporter(Tracker tracker, GAServiceManager manager, Thread.UncaughtExceptionHandler previous,
            Context context) {
        this.tracker = tracker;
        this.previous = previous;
    }

    public void a(ExceptionParser parser) {
        this.parser = parser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        final String description = parser != null ? parser.a(thread.getName(), error) : String.valueOf(error);
        tracker.a(MapBuilder.a(description, true).a());
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
