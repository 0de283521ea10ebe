package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics v3 SDK (obfuscated member names as the app calls them; not served by any registry): keeps the fields set on it and takes hits, which go nowhere.
 */
public final class Tracker {
    private final Map<String, String> fields = new HashMap<String, String>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void a(Map<String, String> hit) {
    }

    public String a(String key) {
        return fields.get(key);
    }

    public void a(String key, String value) {
        fields.put(key, value);
    }
}
