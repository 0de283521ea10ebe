package com.adobe.mobile;

import android.content.Context;

/**
 * Stand-in for the Adobe Mobile SDK (obfuscated member names as the app calls them; not served by any registry): its configuration and lifecycle calls; nothing is collected.
 */
public final class q {
    private q() {
    }

    public static void a(Context context) {
    }

    public static void a(boolean debugLogging) {
    }

    public static void b() {
    }

    public static void c() {
    }
}
