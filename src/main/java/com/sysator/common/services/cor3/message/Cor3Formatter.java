/*
 * Converts between loosely typed message values and Cor3 text. The as* helpers read a decoded
 * value by exact boxed type and fall back to a caller-supplied default, or to null for arrays and
 * maps. appendValue does the reverse, writing one Java value as Cor3 text and handing lists and
 * maps to MessageArray and MessageMap.
 */
package com.sysator.common.services.cor3.message;

import com.sysator.utils.string.StringUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Cor3Formatter {

    /**
     * At least one digit on each side of the point, at most six fraction digits, and a dot
     * separator whatever the default locale: 2f gives 2.0, 1.5f gives 1.5.
     */
    private final static DecimalFormat floatFormat = new DecimalFormat("0.0#####", new DecimalFormatSymbols(Locale.US));

    public static String asString(final Object value, final String defaultValue) {
        if (value instanceof String) {
            return (String) value;
        }
        return defaultValue;
    }

    public static Boolean asBoolean(final Object value, final Boolean defaultValue) {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return defaultValue;
    }

    public static Integer asInteger(final Object value, final Integer defaultValue) {
        if (value instanceof Integer) {
            return (Integer) value;
        }
        return defaultValue;
    }

    public static Float asFloat(final Object value, final Float defaultValue) {
        if (value instanceof Float) {
            return (Float) value;
        }
        return defaultValue;
    }

    /**
     * Also accepts Integer, widening it, so a number decoded as Integer still reads as a long;
     * other types such as Float get the default.
     */
    public static Long asLong(final Object value, final Long defaultValue) {
        if (value instanceof Long) {
            return (Long) value;
        } else if (value instanceof Integer) {
            return Long.valueOf(((Integer) value).longValue());
        }
        return defaultValue;
    }

    public static MessageArray asList(final Object value) {
        if (value instanceof MessageArray) {
            return (MessageArray) value;
        }
        return null;
    }

    public static MessageMap asMap(final Object value) {
        if (value instanceof MessageMap) {
            return (MessageMap) value;
        }
        return null;
    }

    public static void appendValue(final Object arg, final StringBuilder sb) {
        Object value = arg;
        // The loop lets a List or Map be wrapped once and then checked again, so it is written by
        // the MessageValue branch on the next pass.
        while (true) {
            if (value instanceof MessageValue) {
                ((MessageValue) value).appendTo(sb);
                return;
            } else if (value instanceof Boolean) {
                // Booleans are written as the words yes and no, not true and false.
                if ((Boolean) value) {
                    sb.append("yes");
                } else {
                    sb.append("no");
                }
            } else if (value instanceof String) {
                final String valueAsStr = (String) value;
                sb.append("\"");
                for (int j = 0; j < valueAsStr.length(); j++) {
                    final char ch = valueAsStr.charAt(j);
                    // Only quotes, backslashes and newlines are escaped: the value a"b\ is written
                    // as "a\"b\\". Other control characters, such as carriage return, pass
                    // through.
                    if (ch == '"' || ch == '\\') {
                        sb.append("\\").append(ch);
                    } else if (ch == '\n') {
                        sb.append("\\n");
                    } else {
                        sb.append(ch);
                    }
                }
                sb.append("\"");
            } else if (value instanceof Float) {
                sb.append(floatFormat.format((Float) value));
            } else if (value instanceof Integer) {
                // Integer and Long both go through the US-locale %d format, so no grouping
                // separators or locale digits appear.
                sb.append(StringUtils.formatUsLocale("%d", (Integer) value));
            } else if (value instanceof Long) {
                sb.append(StringUtils.formatUsLocale("%d", (Long) value));
            } else if (value instanceof List) {
                value = new MessageArray((List<?>) value);
                continue;
            } else if (value instanceof Map) {
                // The cast is unchecked, so map keys are not verified to be strings here.
                value = new MessageMap((Map<String, Object>) value);
                continue;
            } else {
                // Null, Double, Short and any other unlisted type end up here.
                throw new IllegalArgumentException("Don't know how to format this to cor3: " + value);
            }
            return;
        }
    }

}
