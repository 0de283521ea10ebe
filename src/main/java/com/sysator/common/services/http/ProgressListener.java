/*
 * Receives the absolute file offset after each written chunk, counting bytes kept from a resume.
 */
package com.sysator.common.services.http;

public interface ProgressListener {

    void onProgress(long bytesReceived);
}
