package com.sysator.mi9.settings;

/**
 * One whole-number setting of the settings object.
 */
public final class IntValue extends StoredSettings {
    private final int attribute;

    public IntValue(final int attribute) {
        this.attribute = attribute;
    }

    public final int get() {
        return readInt(attribute);
    }

    public final boolean set(final int value) {
        return write(attribute, value);
    }

    /**
     * Takes the next number of the sequence this setting keeps.
     */
    public final synchronized int next() {
        final int value = get() + 1;
        set(value);
        return value;
    }
}
