package com.sysator.mi9.cor3.gl;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test helper: the engine stand-in's shadow, also keeping each command line the app sends. */
@Implements(Cor3GLRenderer.class)
public class RecordingRenderer extends ShadowCor3GLRenderer {
    private static final List<String> SENT = new ArrayList<>();

    @Implementation
    protected static void sendMessage(String content) {
        synchronized (SENT) {
            SENT.add(content);
        }
        ShadowCor3GLRenderer.sendMessage(content);
    }

    /** Whether a command line sent so far holds the given text. */
    public static boolean sent(String text) {
        synchronized (SENT) {
            for (String line : SENT) {
                if (line.contains(text)) {
                    return true;
                }
            }
            return false;
        }
    }
}
