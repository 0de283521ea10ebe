package com.b.a;

/**
 * Stand-in for the Crashlytics kit (obfuscated names as the app calls them; not served by any
 * registry): exceptions and keys logged go nowhere.
 */
public final class g {
    public g() {
    }

    public static void a(Throwable error) {
    }

    public static void a(String key, String value) {
    }
}
