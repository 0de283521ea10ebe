package com.sysator.soundplayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, as a Robolectric shadow, for SpeechSynthesizerService's natives (library mi9), which
 * tell the engine's audio loop that speech starts and stops; the stand-in engine has no audio
 * loop to tell.
 */
@Implements(SpeechSynthesizerService.class)
public class ShadowSpeechSynthesizerService {
    @Implementation
    protected static void audioLoopWillStart() {
    }

    @Implementation
    protected static void audioLoopDidStop() {
    }
}
