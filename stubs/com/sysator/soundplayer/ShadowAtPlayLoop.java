package com.sysator.soundplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, as a Robolectric shadow, for AtPlayLoop's natives (library mi9): the engine's own PCM
 * voice, which the stand-in engine doesn't have, so the loop never opens; prompts are spoken by
 * TextToSpeech instead.
 */
@Implements(AtPlayLoop.class)
public class ShadowAtPlayLoop {
    @Implementation
    protected static void audioLoopWillStart() {
    }

    @Implementation
    protected static void audioLoopDidStop() {
    }

    @Implementation
    protected static int renderCallback(byte[] buffer, int sampleCount) {
        return -1;
    }

    @Implementation
    protected static boolean close() {
        return true;
    }

    @Implementation
    protected static boolean open() {
        return false;
    }
}
