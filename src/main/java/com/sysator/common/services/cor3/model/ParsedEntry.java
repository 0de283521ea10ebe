/*
 * Wraps one raw string with a link back to its owning collection; the first character is the
 * entry's type.
 */
package com.sysator.common.services.cor3.model;

import android.text.TextUtils;

public final class ParsedEntry {
    final ParsedEntries owner;
    private final String value;

    public ParsedEntry( ParsedEntries owner,  String value) {
        this.owner = owner;
        this.value = value;
    }

    /**
     * Yields '\0' for a null or empty value, so comparing against a letter never matches it.
     */
    public final char getType() {
        return isValid() ? value.charAt(0) : '\0';
    }

    public final String getValue() {
        return value;
    }

    public final boolean isValid() {
        return !TextUtils.isEmpty(value);
    }
}
