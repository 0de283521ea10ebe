package com.ad4screen.sdk;

import android.app.Activity;
import android.content.Context;
import android.location.Location;

/**
 * Stand-in for the Ad4Screen marketing SDK, which no registry serves. The app runs in its own
 * process (never the SDK's), in-app messages have no server to come from, and the SDK's id of
 * this install is empty.
 */
public class A4S {
    private static A4S instance;

    public interface Callback {
        void onResult(Object result);

        void onError(int errorId, String message);
    }

    public static boolean isInA4SProcess(Context context) {
        return false;
    }

    public static synchronized A4S get(Context context) {
        if (instance == null) {
            instance = new A4S();
        }
        return instance;
    }

    public void getA4SId(Callback callback) {
        callback.onResult("");
    }

    public void setInAppDisplayLocked(boolean locked) {
    }

    public void startActivity(Activity activity) {
    }

    public void stopActivity(Activity activity) {
    }

    public void updateGeolocation(Location location) {
    }
}
