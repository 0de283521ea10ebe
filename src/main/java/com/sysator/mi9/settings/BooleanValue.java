/*
 * Binds one attribute id so callers can read or write it as a flag; text other than "true", in any
 * case, reads as false.
 */
package com.sysator.mi9.settings;

/**
 * One on/off setting of the settings object.
 */
public final class BooleanValue extends StoredSettings {
    private final int attribute;

    public BooleanValue(final int attribute) {
        this.attribute = attribute;
    }

    public final boolean get() {
        return readBoolean(attribute);
    }

    public final boolean set(final boolean value) {
        return write(attribute, value);
    }
}
