/*
 * Cancellation token that can also abort an in-flight request. execute links the live
 * HttpUriRequest through setRequest before sending; cancel then sets the flag that the executor
 * checks before each attempt, after the response and between download chunks, and calls abort
 * inside a SimpleTask.
 */
package com.sysator.common.services.http;

import com.sysator.common.base.Cancellable;
import com.sysator.common.base.SimpleTask;

import org.apache.http.client.methods.HttpUriRequest;

public final class CancellableRequest implements Cancellable {
    /**
     * Null until execute links a request; in that case cancel only sets the flag.
     */
    HttpUriRequest request = null;
    private boolean cancelled = false;

    @Override
    public final void cancel() {
        cancelled = true;
        if (request != null) {
            new SimpleTask() {

                @Override
                protected final void doWork() {
                    // Checked again because the field is read when the task runs, not when cancel
                    // was called.
                    if (request != null) {
                        request.abort();
                    }
                }

            }.execute();
        }
    }

    protected final void setRequest(HttpUriRequest request) {
        this.request = request;
    }

    @Override
    public final boolean isCancelled() {
        return cancelled;
    }
}
