package com.facebook;

import android.content.Context;

/**
 * Stand-in for the Facebook SDK's app events logger (its 3.x package is served by no registry):
 * activations are taken and nothing is sent.
 */
public class AppEventsLogger {
    public static void activateApp(Context context, String applicationId) {
    }
}
