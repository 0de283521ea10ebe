package com.flurry.android;

import android.content.Context;

/**
 * Stand-in for the Flurry analytics SDK (no registry serves this API): sessions are taken and
 * nothing is sent.
 */
public class FlurryAgent {
    public static void setCaptureUncaughtExceptions(boolean capture) {
    }

    public static void setReportLocation(boolean report) {
    }

    public static void init(Context context, String apiKey) {
    }

    public static void onStartSession(Context context) {
    }

    public static void onEndSession(Context context) {
    }
}
