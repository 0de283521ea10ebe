package com.sysator.mi9.settings;

/**
 * One text setting of the settings object, with the product's default for it kept under a
 * second attribute.
 */
public final class StringValue extends StoredSettings {
    private final int attribute;
    private final int defaultAttribute;

    public StringValue(final int attribute) {
        this(attribute, attribute);
    }

    public StringValue(final int attribute, final int defaultAttribute) {
        this.attribute = attribute;
        this.defaultAttribute = defaultAttribute;
    }

    public final String get() {
        return read(attribute);
    }

    public final boolean set(final String value) {
        return write(attribute, value);
    }

    public final String getDefault() {
        return read(defaultAttribute);
    }
}
