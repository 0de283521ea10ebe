/*
 * Parses a theme setting into automatic, night or day, defaulting to automatic when absent.
 */
package com.sysator.common.services.cor3.model;

import java.util.Locale;

public enum ThemeMode {
    AUTOMATIC,NIGHT,DAY;

    public static ThemeMode fromString( String p) {
        // English upper-casing keeps the match independent of the device locale, so "night" gives
        // NIGHT; any other name throws IllegalArgumentException from valueOf.
        return p == null ? AUTOMATIC : ThemeMode.valueOf(p.toUpperCase(Locale.ENGLISH));
    }
}
