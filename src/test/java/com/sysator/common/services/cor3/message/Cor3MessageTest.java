/*
 * Exercises the text protocol in plain JUnit, with no Robolectric runner. A Cor3Command is
 * formatted into one line, and MessageParser reads reply lines back into version, status, map and
 * array values. The tests pin the wire format: sequence number, dotted tag path, comma-separated
 * arguments, escaped quoted strings, yes/no booleans, bracketed arrays and braced maps.
 */
package com.sysator.common.services.cor3.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sysator.common.services.message.MessageTag;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class Cor3MessageTest {

    @Test
    public void commandIsFormattedAndReplyParsed() {
        MessageTag route = new MessageTag(new MessageTag("Map", null), "Route");
        Cor3Command command = new Cor3Command(route, "Calculate", 3, 1.5f, "a\"b\nc", true,
                Arrays.asList(1, 2L), Collections.singletonMap("k", (Object) "v"));
        command.setSeqNumber(7);
        // Traced: sequence 7, the tag chain Map.Route with the command name appended, then the
        // arguments. The quote and newline inside the string are escaped with a backslash, true
        // becomes yes, and the line ends with a newline.
        assertEquals("7,Map.Route.Calculate 3,1.5,\"a\\\"b\\nc\",yes,[1,2],{k:\"v\"}\n", command.toString());

        MessageParser reply = new MessageParser("1,S,kErrNone {length:1234,name:\"A \\\"1\\\"\",via:[-2.5,no]}");
        assertEquals(1, reply.getVersion());
        assertTrue(reply.isNoError());
        MessageMap payload = reply.getMap();
        assertEquals(Integer.valueOf(1234), payload.getInt("length"));
        assertEquals("A \"1\"", payload.getString("name"));
        assertEquals(Float.valueOf(-2.5f), payload.getArray("via").getFloat(0));
        assertEquals(Boolean.FALSE, payload.getArray("via").getBoolean(1));
    }

    @Test
    public void eventReplyHasNoStatusIdAndSeveralItemsMakeAnArray() {
        // An R reply has no status word, so the status is null and neither status check passes.
        // The two trailing items, 4 and x, come back as an array.
        MessageParser reply = new MessageParser("5,R,4,x");
        assertFalse(reply.isStatusOk());
        assertNull(reply.getStatus());
        assertFalse(reply.isNoError());
        assertEquals(2, reply.getArray().size());
        assertEquals("x", reply.getArray().getString(1));
    }

    @Test
    public void malformedRepliesAreRejected() {
        // Each input breaks one rule: no version, no comma after it, a map entry without a colon,
        // an unclosed string, an unclosed array. getMap is also called, so the exception may come
        // from the constructor or from reading the payload.
        for (String input : new String[] {"S,kErrNone", "1 S", "1,S,ok {a 1}", "1,S,ok \"open", "1,S,ok [1,2"}) {
            try {
                MessageParser reply = new MessageParser(input);
                reply.getMap();
                fail(input);
            } catch (MessageParseException expected) {
            }
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void nullArgumentIsRefused() {
        new Cor3Command(null, "Zoom", 3, null).toString();
    }
}
