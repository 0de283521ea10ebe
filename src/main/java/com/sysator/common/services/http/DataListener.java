/*
 * Chunk callback used by writeBody; onStart fires only when a resumed download restarts from byte
 * zero.
 */
package com.sysator.common.services.http;

public interface DataListener {

    void onStart();

    /**
     * data is the shared read buffer; only the first length bytes are valid, and they are
     * overwritten on the next read.
     */
    void onData(byte[] data, int length);
}
