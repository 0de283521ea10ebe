/*
 * Holds an ordered list of message values, optionally tagged with a one-character delimiter
 * prefix, and renders it either compactly or as indented multi-line text. The parser builds
 * instances for bracketed arrays and for payloads of several items. Typed getters read one element
 * by index and hand it to Cor3Formatter for conversion, so a bad index gives the converter a null
 * input instead of throwing. Nested MessageValue elements render themselves through the indented
 * form, which is how arrays and maps nest inside each other.
 */
package com.sysator.common.services.cor3.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class MessageArray implements MessageValue, Iterable<Object> {
    private final List<?> items;
    /**
     * The NUL character means no delimiter; any other value is written just before the opening
     * bracket, so '-' gives -[ in the compact form.
     */
    private final char delimiter;

    public MessageArray(List<?> items) {
        this('\0', items);
    }

    public MessageArray(char delimiter, List<?> items) {
        if (items == null) {
            throw new IllegalArgumentException();
        }

        this.delimiter = delimiter;
        // The list is kept as passed, not copied, so later changes by the caller show through
        // size, the getters and rendering.
        this.items = items;
    }

    public MessageArray(Object... items) {
        // Arrays.asList gives a fixed-size list backed by the varargs array.
        this(Arrays.asList(items));
    }

    public List<Object> toList() {
        return new ArrayList<Object>(items);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        appendTo(builder, 0);
        return builder.toString();
    }

    @Override
    public void appendTo(StringBuilder builder, int indent) {
        // A run of indent spaces is built by replacing the NUL chars of a fresh array; itemIndent
        // is two deeper, and nested values are rendered four deeper.
        String space = new String(new char[indent]).replace('\0', ' ');
        String itemIndent = new String(new char[indent + 2]).replace('\0', ' ');
        builder.append("\n").append(space);

        if (delimiter != '\0') builder.append(delimiter);
        builder.append("[ ");

        int count = 0;
        for (Object item : items) {
            count += 1;
            if (item instanceof MessageValue) {
                ((MessageValue) item).appendTo(builder, indent + 4);
            } else {
                Cor3Formatter.appendValue(item, builder);
            }
            // A nested value ends with a newline, so the next item is re-indented by itemIndent,
            // or, after the last item, the closing bracket lines up with this array's own indent.
            if (builder.charAt(builder.length() - 1) == '\n') {
                if (count < items.size()) {
                    builder.append(itemIndent);
                } else {
                    builder.append(space);
                }
            }
            if (count < items.size()) {
                builder.append(", ");
            }
        }

        builder.append(" ]\n");
    }

    /**
     * Compact form with no spaces or newlines: delimiter '*' with items a and b gives *[ then a, a
     * comma, b and ], each element written by Cor3Formatter.appendValue.
     */
    @Override
    public void appendTo(StringBuilder builder) {
        if (delimiter != '\0') {
            builder.append(delimiter);
        }
        builder.append("[");

        int count = 0;
        for (Object item : items) {
            count += 1;
            Cor3Formatter.appendValue(item, builder);
            if (count < items.size()) {
                builder.append(",");
            }
        }

        builder.append("]");
    }

    public int size() {
        return items.size();
    }

    public String getString(int n) {
        return Cor3Formatter.asString(get(n), null);
    }

    public Boolean getBoolean(int n) {
        return Cor3Formatter.asBoolean(get(n), null);
    }

    public Integer getInt(int n) {
        return Cor3Formatter.asInteger(get(n), null);
    }

    public Long getLong(int n) {
        return Cor3Formatter.asLong(get(n), null);
    }

    public Float getFloat(int n) {
        return Cor3Formatter.asFloat(get(n), null);
    }

    public MessageArray getArray(int n) {
        return Cor3Formatter.asList(get(n));
    }

    public MessageMap getMap() {
        // Always reads the element at index 1, whatever the array holds, and converts it with
        // Cor3Formatter.asMap.
        return Cor3Formatter.asMap(get(1));
    }

    private Object get(int n) {
        // Out-of-range indexes, negatives included, give null instead of throwing.
        return (0 <= n && n < items.size()) ? items.get(n) : null;
    }

    public char getDelimiter() {
        return delimiter;
    }

    @Override
    public Iterator<Object> iterator() {
        // Iterates the held list directly, not a copy.
        return (Iterator<Object>) items.iterator();
    }

    public List<String> getStrings() {
        // Keeps only elements that are Java Strings, in order; numbers, booleans and nested values
        // are skipped, so the result can be shorter than size().
        final List<String> strings = new ArrayList<String>(items.size());
        for (Object x : items) {
            if (x instanceof String) {
                strings.add((String) x);
            }
        }
        return strings;
    }

}
