/*
 * Parses one text reply made of a version, a status flag, an optional status id and then payload
 * items, reading it in stages on demand. The constructor reads only the leading integer version.
 * Later accessors advance through parseStatus, parseHeader and parsePayload, each guarded by the
 * state field, so every stage runs at most once and earlier stages always run first, whichever
 * accessor is called. Items are quoted strings, {key:value} dictionaries, [..] arrays or bare
 * atoms that become booleans, numbers or identifier strings, and a +, - or * prefix can tag an
 * array or an atom. Malformed input raises MessageParseException.
 */
package com.sysator.common.services.cor3.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class MessageParser {
    private final String input;
    private final int version;
    private final int length;
    // lazy parse stage: 1 version read, 2 status flag read, 3 status id read, 4 payload read
    private int state = 1;
    /**
     * Index of the next unread character; every helper reads from it and advances it, so the
     * stages must run strictly in input order.
     */
    private int position = 0;
    private boolean statusOk;
    private String status = null;
    private Object payload = null;

    public MessageParser(String input) {
        this.length = input.length();
        this.input = input;
        // The version must be the very first atom, and leading spaces are not allowed because
        // parseAtom does not skip them: input starting 2, gives version 2, while x, or 2.5 throws.
        Object item = parseAtom('\0');
        if (!(item instanceof Integer)) {
            throw new MessageParseException(this.input, "item is not an int");
        }
        version = ((Integer) item).intValue();
    }

    public String getString() {
        // Each typed getter forces the full parse first and then hands the stored payload to
        // Cor3Formatter; a payload of several items is a MessageArray.
        parsePayload();
        return Cor3Formatter.asString(payload, null);
    }

    public Boolean getBoolean() {
        parsePayload();
        return Cor3Formatter.asBoolean(payload, null);
    }

    public Integer getInt() {
        parsePayload();
        return Cor3Formatter.asInteger(payload, null);
    }

    public MessageArray getArray() {
        parsePayload();
        return Cor3Formatter.asList(payload);
    }

    public MessageMap getMap() {
        parsePayload();
        return Cor3Formatter.asMap(payload);
    }

    @Override
    public String toString() {
        // Before the payload is parsed, this shows the consumed prefix above the full input,
        // marking where parsing stopped; building it never advances the parse.
        if (state < 4) {
            return "\n" + input.substring(0, position) + "\n" + input;
        }

        StringBuilder builder = new StringBuilder();
        String indent = new String(new char[2]).replace('\0', ' ');

        builder.append("\n");
        // Only an S flag prints a status line, since status is filled only in that case.
        if (isStatusOk()) {
            builder.append(indent).append("status: ").append(status).append("\n");
        }

        if (payload != null) {
            builder.append(indent).append("payload: ");
            Cor3Formatter.appendValue(payload, builder);
        }

        return builder.toString();
    }

    private void parseStatus() {
        if (state < 2) {
            expectSeparator();
            // The flag is the single character after the first comma; only 'S' counts as ok, and
            // any other character is consumed as the flag just the same.
            statusOk = (nextChar() == 'S');
            state = 2;
        }
    }

    private void parseHeader() {
        if (state < 2) {
            parseStatus();
        }
        if (state < 3) {
            expectSeparator();
            // A status id follows only an ok flag, but the second comma is required either way.
            if (statusOk) {
                // The id must be a bare identifier atom such as kErrNone; a number, yes or no, or
                // a quoted string here is rejected.
                status = parseId();
            }
            state = 3;
        }
    }

    private void parsePayload() {
        if (state < 3) {
            parseHeader();
        }

        if (state < 4) {
            skipSpaces();
            if (atEnd()) {
                payload = null;
                state = 4;
            }

            // Top-level items are collected until the end of input; commas between them are
            // optional, so "a b" and "a,b" both give two items.
            final List<Object> buffer = new ArrayList<Object>();
            while (true) {
                skipSpaces();
                final char c = peekChar();
                // peekChar returns NUL at the end of input, which ends the payload.
                if (c == '\0') {
                    position++;
                    Object result;
                    if (!buffer.isEmpty()) {
                        int n = buffer.size();
                        // A single item is stored as itself, so a lone 5 becomes Integer 5; two or
                        // more are wrapped in a MessageArray with no delimiter, and none leaves
                        // the payload null.
                        result = (n == 1) ? (Object) buffer.get(0) : new MessageArray(buffer);
                    } else {
                        result = null;
                    }
                    payload = result;
                    state = 4;
                    return;
                }

                buffer.add(parseItem('\0'));

                skipSpaces();
                final char c2 = peekChar();
                if (c2 == ',') {
                    position++;
                }
            }
        }
    }

    private String parseId() {
        final Object value = parseAtom('\0');
        if (!(value instanceof String)) {
            throw new MessageParseException(input, "item is not an id");
        }
        return (String) value;
    }

    private void expectSeparator() {
        skipSpaces();
        if (peekChar() != ',') {
            throw new MessageParseException(input, "separator expected");
        }
        position++;
    }

    private Object parseValue() {
        return parseItem('\0');
    }

    /**
     * Reads one value of any kind. The loop runs at most twice: a +, - or * prefix is consumed and
     * kept in delimiter, then the value after it is read. A second prefix, or a prefix before a
     * quoted string or a dictionary, is rejected as an invalid message.
     */
    private Object parseItem(char delimiter) {
        while (true) {
            skipSpaces();
            final char c = peekChar();
            if (c == '\0') {
                throw new MessageParseException(input, "syntax error");
            }
            if (c == '\"') {
                if (delimiter != '\0') {
                    throw new MessageParseException(input, "invalid message");
                }

                // Backslash-backslash, backslash-n and backslash-quote are decoded; any other
                // escaped character is dropped along with its backslash, so a, backslash, t, b
                // inside quotes reads as ab.
                position++;
                StringBuilder s = new StringBuilder();

                while (!atEnd()) {
                    char c2 = nextChar();
                    if (c2 == '"') {
                        return s.toString();
                    }
                    if (c2 == '\\') {
                        if (atEnd()) {
                            throw new MessageParseException(input, "invalid string");
                        }
                        char c3 = nextChar();
                        if (c3 == '\\') {
                            s.append('\\');
                        } else if (c3 == 'n') {
                            s.append('\n');
                        } else if (c3 == '"') {
                            s.append("\"");
                        }
                    } else {
                        s.append(c2);
                    }
                }

                // Reaching the end before a closing quote throws.
                throw new MessageParseException(input, "invalid string");
            }
            if ("+-*".indexOf(c) != -1) {
                if (delimiter != '\0') {
                    throw new MessageParseException(input, "invalid message");
                }
                position++;
                // The prefix is remembered and the loop reads again, so -5 reaches parseAtom with
                // delimiter '-', is rebuilt as the literal -5 and becomes Integer -5; +5 stays the
                // string +5 because '+' is not a number character.
                delimiter = c;
                continue;
            }
            if (c == '{') {
                if (delimiter != '\0') {
                    throw new MessageParseException(input, "invalid message");
                }
                return parseDictionary();
            }
            if (c == '[') {
                // An array keeps the prefix as its delimiter, so *[1] gives a MessageArray whose
                // getDelimiter() is '*'.
                return parseArray(delimiter);
            }

            return parseAtom(delimiter);
        }
    }

    /**
     * Keys are read with parseId, so each key must be a bare identifier atom followed by a colon.
     * Commas between entries are optional, and a repeated key keeps its last value because
     * HashMap.put replaces it. Running out of input before the closing brace throws.
     */
    private Object parseDictionary() {
        position++;
        final Map<String, Object> map = new HashMap<String, Object>();
        while (!atEnd()) {
            skipSpaces();
            if (peekChar() == '}') {
                position++;
                return new MessageMap(map);
            }
            String key = parseId();
            skipSpaces();
            // atEnd is tested first because nextChar has no end check.
            if (atEnd() || nextChar() != ':') {
                throw new MessageParseException(input, "invalid dictionary");
            }
            map.put(key, parseValue());
            skipSpaces();
            if (peekChar() == ',') {
                position++;
            }
        }
        throw new MessageParseException(input, "error parsing dictionary");
    }

    /**
     * The array's own delimiter comes from the caller, while each element goes through parseValue
     * and may carry its own prefix; commas are optional, and reaching the end before ] throws.
     */
    private Object parseArray(char delimiter) {
        position++;
        final List<Object> buffer = new ArrayList<Object>();
        while (!atEnd()) {
            skipSpaces();
            if (peekChar() == ']') {
                position++;
                return new MessageArray(delimiter, buffer);
            }
            buffer.add(parseValue());
            skipSpaces();
            if (peekChar() == ',') {
                position++;
            }
        }
        throw new MessageParseException(input, "error parsing array");
    }

    /**
     * Collects letters, digits, '-', '.', '#' and '_' after the optional prefix, then types the
     * literal. yes and no become Boolean. A literal starting with a digit, '-' or '.' becomes a
     * Float if it holds a dot, otherwise an Integer when it fits in 32 bits and a Long when it
     * doesn't. Anything else, or a number that fails to parse, stays a String: 3000000000 is a
     * Long, 1.5 a Float, 1-2 the string 1-2, and an empty literal throws.
     */
    private Object parseAtom(char delimiter) {
        final StringBuilder s = new StringBuilder();
        if (delimiter != '\0') {
            s.append(delimiter);
        }

        while (!atEnd()) {
            final char c = peekChar();
            boolean acceptable = ('a' <= c && c <= 'z') || ('A' <= c && c <= 'Z') ||
                    isNumberChar(c) || (c == '#') || (c == '_');
            if (!acceptable) {
                break;
            }
            s.append(c);
            position++;
        }

        final String lit = s.toString();
        if (lit.length() == 0) {
            throw new MessageParseException(input, "invalid syntax");
        }

        if ("yes".equals(lit)) {
            return true;
        }
        if ("no".equals(lit)) {
            return false;
        }
        if (isNumberChar(lit.charAt(0))) {
            try {
                float f;
                if (lit.indexOf(".") != -1) {
                    f = Float.valueOf(lit);
                    return f;
                }
                long v = Long.valueOf(lit);
                if (Integer.MIN_VALUE <= v && v <= Integer.MAX_VALUE) {
                    return (int) v;
                }
                return v;
            } catch (NumberFormatException e) {
                return lit;
            }
        }
        return lit;
    }

    private char nextChar() {
        // Returns the current character and moves past it; unlike peekChar it has no end check of
        // its own.
        return input.charAt(position++);
    }

    private static boolean isNumberChar(char c) {
        // '-' and '.' count as number characters, so parseAtom also accepts them inside
        // identifiers.
        return ('0' <= c && c <= '9') || "-.".indexOf(c) != -1;
    }

    private final char peekChar() {
        return atEnd() ? '\0' : input.charAt(position);
    }

    private void skipSpaces() {
        while (!atEnd()) {
            final char c = input.charAt(position);
            // Only spaces and tabs are skipped; a newline is not, and where a value is expected it
            // ends up as an empty atom, which throws.
            if (c != ' ' && c != '\t') {
                break;
            }
            position++;
        }
    }

    private final boolean atEnd() {
        return position == length;
    }

    public int getVersion() {
        return version;
    }

    public String getInput() {
        return input;
    }

    public boolean isStatusOk() {
        // Parses only up to the flag, leaving the status id and payload unread.
        parseStatus();
        return statusOk;
    }

    public String getStatus() {
        parseHeader();
        return status;
    }

    public boolean isNoError() {
        // True only when the header carries the status id kErrNone, which requires an S flag.
        return "kErrNone".equals(getStatus());
    }

}
