package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics v3 SDK (obfuscated member names as the app calls them; not served by any registry): the dispatcher of hits; hits go nowhere here.
 */
public final class GAServiceManager {
    private static final GAServiceManager INSTANCE = new GAServiceManager();

    private GAServiceManager() {
    }

    public static GAServiceManager a() {
        return INSTANCE;
    }
}
