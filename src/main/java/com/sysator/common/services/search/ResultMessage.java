/*
 * Pairs a callback with its payload, so queued messages keep the callback captured when posted.
 */
package com.sysator.common.services.search;

public final class ResultMessage {

    final ResultCallback callback;

    final Object payload;

    ResultMessage(final ResultCallback callback, final Object payload) {
        this.callback = callback;
        this.payload = payload;
    }

}
