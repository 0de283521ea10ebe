package com.sysator.common.base;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in, as a Robolectric shadow, for DebugTrace's native (library mi9): the engine's own
 * tracing, which the stand-in engine doesn't have; the tokens are taken and the call succeeds.
 */
@Implements(DebugTrace.class)
public class ShadowDebugTrace {
    @Implementation
    protected static boolean registerNativeTokens(String initialDebugToken, boolean debugEnabled) {
        return true;
    }
}
