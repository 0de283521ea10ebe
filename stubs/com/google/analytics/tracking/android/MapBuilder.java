package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Google Analytics v3 SDK (obfuscated member names as the app calls them; not served by any registry): builds the fields of one hit (event, timing, app view, exception).
 */
public final class MapBuilder {
    private final Map<String, String> fields = new HashMap<String, String>();

    private MapBuilder(String type) {
        fields.put("&t", type);
    }

    public static MapBuilder a(String category, String action, String label, Long value) {
        final MapBuilder builder = new MapBuilder("event");
        builder.fields.put("&ec", category);
        builder.fields.put("&ea", action);
        builder.fields.put("&el", label);
        builder.fields.put("&ev", value == null ? null : value.toString());
        return builder;
    }

    public static MapBuilder a(String category, long intervalMillis, String name) {
        final MapBuilder builder = new MapBuilder("timing");
        builder.fields.put("&utc", category);
        builder.fields.put("&utt", Long.toString(intervalMillis));
        builder.fields.put("&utv", name);
        return builder;
    }

    public static MapBuilder a(String description, boolean fatal) {
        final MapBuilder builder = new MapBuilder("exception");
        builder.fields.put("&exd", description);
        builder.fields.put("&exf", fatal ? "1" : "0");
        return builder;
    }

    public static MapBuilder b() {
        return new MapBuilder("appview");
    }

    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
