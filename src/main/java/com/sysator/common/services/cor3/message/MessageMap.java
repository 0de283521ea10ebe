/*
 * Wraps a string-keyed map of message values as a dictionary that renders compactly as {k:v,...}
 * or as indented multi-line text. Typed getters look a key up and pass the value, together with a
 * default, to Cor3Formatter. The parser builds it from a HashMap, so rendered entry order follows
 * that map's iteration order rather than the input's. Nested MessageValue entries render
 * themselves four spaces deeper.
 */
package com.sysator.common.services.cor3.message;

import java.util.Map;

public final class MessageMap implements MessageValue {
    private final Map<String, Object> entries;

    public MessageMap(Map<String, Object> entries) {
        if (entries == null) {
            throw new IllegalArgumentException();
        }

        // Stored without copying.
        this.entries = entries;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendTo(builder, 0);
        return builder.toString();
    }

    @Override
    public void appendTo(StringBuilder builder, int indent) {
        String space = new String(new char[indent]).replace('\0', ' ');
        String entryIndent = new String(new char[indent + 2]).replace('\0', ' ');
        // At indent 0, entries a and b produce a newline, {, a newline, two spaces and "a : "
        // first, and the output ends with a newline, } and a newline; the leading newline puts a
        // nested map on its own line after its key.
        builder.append("\n").append(space).append("{\n").append(entryIndent);

        int count = 0;
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            count += 1;
            builder.append(entry.getKey()).append(" : ");
            Object value = entry.getValue();
            if (value instanceof MessageValue) {
                ((MessageValue) value).appendTo(builder, indent + 4);
            } else {
                Cor3Formatter.appendValue(value, builder);
            }
            // The separator goes only between entries; if a nested value ended with a newline, the
            // comma is first indented to line up with the keys.
            if (count < entries.size()) {
                if (builder.charAt(builder.length() - 1) == '\n') {
                    builder.append(entryIndent);
                }
                builder.append(",\n").append(entryIndent);
            }
        }

        builder.append("\n").append(space).append("}\n");
    }

    @Override
    public void appendTo(StringBuilder builder) {
        // Compact form with no spaces: keys a and b give {a: value ,b: value } with no spaces, and
        // keys are written raw, without quotes.
        builder.append("{");

        int count = 0;
        for (Map.Entry<String, Object> entry : entries.entrySet()) {
            count += 1;
            builder.append(entry.getKey()).append(":");
            Object value = entry.getValue();
            Cor3Formatter.appendValue(value, builder);
            if (count < entries.size()) {
                builder.append(",");
            }
        }

        builder.append("}");
    }

    public int size() {
        return entries.size();
    }

    public String getString(String key) {
        return getStringOr(key, null);
    }

    /**
     * The default is passed to the converter together with the looked-up value, which is null for
     * a missing key.
     */
    public String getStringOr(String key, String def) {
        return Cor3Formatter.asString(lookup(key), def);
    }

    public Boolean getBooleanOr(String key, Boolean def) {
        return Cor3Formatter.asBoolean(lookup(key), def);
    }

    public Integer getInt(String key) {
        return getIntOr(key, null);
    }

    public Integer getIntOr(String key, Integer def) {
        return Cor3Formatter.asInteger(lookup(key), def);
    }

    public Float getFloatOr(String key, Float def) {
        return Cor3Formatter.asFloat(lookup(key), def);
    }

    public Long getLongOr(String key, Long def) {
        return Cor3Formatter.asLong(lookup(key), def);
    }

    public MessageArray getArray(String key) {
        return Cor3Formatter.asList(lookup(key));
    }

    public MessageMap getMap(String key) {
        return Cor3Formatter.asMap(lookup(key));
    }

    private Object lookup(String key) {
        // Null both for a missing key and for a key mapped to null; the two cases look the same
        // here.
        return entries.get(key);
    }
}
