package com.adobe.mobile;

import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Adobe Mobile SDK (obfuscated member names as the app calls them; not served by any registry): states and actions tracked go nowhere; the visitor id is made once per run.
 */
public final class b_2 {
    private static final String VISITOR_ID = UUID.randomUUID().toString();

    private b_2() {
    }

    public static void a(String state) {
    }

    public static void a(String action, Map<String, Object> data) {
    }

    public static String a() {
        return VISITOR_ID;
    }

    public static void a(Context context, Intent referrer) {
    }
}
