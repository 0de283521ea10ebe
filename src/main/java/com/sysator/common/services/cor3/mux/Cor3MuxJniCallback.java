package com.sysator.common.services.cor3.mux;

/**
 * Cor3MuxJniCallback is for JNI use only, the names cannot be obfuscated.
 */
public interface Cor3MuxJniCallback {
    /**
     * Called from native code with raw message data.
     *
     * @param msg the raw msg
     */
    void cor3JniCallback(byte[] msg);
}
