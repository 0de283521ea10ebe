package com.google.analytics.tracking.android;

/**
 * Stand-in for the Google Analytics v3 SDK (obfuscated member names as the app calls them; not served by any registry): turns an exception into the text of an exception hit.
 */
public interface ExceptionParser {
    String a(String threadName, Throwable t);
}
