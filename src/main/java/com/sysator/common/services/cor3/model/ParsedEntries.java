/*
 * Turns a list of raw strings into entries and a size point, then exposes the values as an array
 * and picks out the category value. Each string becomes a ParsedEntry owned by this object, and
 * null or empty strings are dropped in the constructor. Every later lookup therefore only sees
 * entries with at least one character.
 */
package com.sysator.common.services.cor3.model;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public final class ParsedEntries {
    private final Point size;
    private ArrayList<ParsedEntry> entries = null;

    /**
     * values must not be null, since the loop reads it directly; x and y only feed the size point.
     */
    public ParsedEntries( int x,  int y,  List<String> values) {
        entries = new ArrayList();
        if (entries != null) {
            for (final String value : values) {
                ParsedEntry entry = new ParsedEntry(this, value);
                if (entry.isValid()) {
                    entries.add(entry);
                }
            }
        }
        size = new Point(x, y);
    }

    public final Point getSize() {
        return size;
    }

    /**
     * Returns values in insertion order, or null when no entry survived the constructor filter, so
     * callers must handle null rather than an empty array.
     */
    public final String[] getStrings() {
        try {
            if (!entries.isEmpty()) {
                final String[] res = new String[entries.size()];
                for (int i = 0; i < entries.size(); i++) {
                    res[i] = entries.get(i).getValue();
                }
                return res;
            } else {
                return null;
            }
        } catch (final Exception e) {
            return null;
        }
    }

    public final boolean isValid() {
        return entries != null && !entries.isEmpty() && size != null;
    }

    /**
     * Returns the full value of the first entry whose first character is 'C', including that
     * letter: for "Aabc", "Cfoo", "Cbar" it returns "Cfoo". Returns null when no entry matches.
     */
    public final String getCategoryValue() {
        if (entries != null && !entries.isEmpty()) {// The order of the entries matters.
            for (final ParsedEntry entry : entries) {
                if (entry.getType() == 'C') {
                    return entry.getValue();
                }
            }
        }
        return null;
    }
}
