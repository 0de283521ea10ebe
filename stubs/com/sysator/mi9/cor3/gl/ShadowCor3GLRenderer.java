package com.sysator.mi9.cor3.gl;

import com.sysator.common.services.cor3.mux.Cor3MuxJniCallback;
import com.sysator.mi9.standin.StandInEngine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, as a Robolectric shadow, for Cor3GLRenderer's natives (library mi9): commands go to
 * StandInEngine, which answers through the callback given at init. The stand-in draws no map.
 */
@Implements(Cor3GLRenderer.class)
public class ShadowCor3GLRenderer {
    @Implementation
    protected static boolean nativeInit(String dataDir, int dpi, boolean autocorrect, Cor3MuxJniCallback cb) {
        return StandInEngine.init(cb);
    }

    @Implementation
    protected static void nativeDone() {
        StandInEngine.done();
    }

    @Implementation
    protected static boolean nativeInitGraphics() {
        return true;
    }

    @Implementation
    protected static void nativeRender() {
    }

    @Implementation
    protected static void nativeReleaseGraphics() {
    }

    @Implementation
    protected static void sendMessage(String content) {
        StandInEngine.send(content);
    }
}
