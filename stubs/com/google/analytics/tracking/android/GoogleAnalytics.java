package com.google.analytics.tracking.android;

import android.content.Context;

/**
 * Stand-in for the Google Analytics v3 SDK (obfuscated member names as the app calls them; not served by any registry): hands out one tracker per tracking id.
 */
public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics a(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** Turns on debug logging; the stand-in logs nothing. */
    public void b() {
    }

    public Tracker a(String name, String trackingId) {
        return new Tracker(trackingId);
    }
}
