/*
 * Acts as a ResponseCallback that blocks the caller in await until a status-ok response arrives.
 * Non-ok responses received earlier are collected in order as extras.
 */
package com.sysator.common.services.cor3.mux;

import android.os.ConditionVariable;

import com.sysator.common.services.cor3.message.MessageParser;

import java.util.ArrayList;
import java.util.List;

public final class SyncResponse implements ResponseCallback {

    private List<MessageParser> extraResponses;
    private MessageParser response;

    private final ConditionVariable signal;

    public SyncResponse() {
        extraResponses = null;
        response = null;

        signal = new ConditionVariable();
    }

    public final void await() {
        // If the final response has already arrived, await returns without blocking.
        if (response == null) {
            // wait for the final response
            signal.block();
            signal.close();
        }
    }

    @Override
    public final void onResponse(final MessageParser response) {
        if (response.isStatusOk()) {
            this.response = response;
            signal.open();
        } else {
            // keep any others responses
            if (extraResponses == null) {
                // The list is created only on the first non-ok response, so getExtraResponses
                // returns null when there were none.
                extraResponses = new ArrayList<MessageParser>();
            }
            extraResponses.add(response);
        }
    }

    public final MessageParser getResponse() {
        return response;
    }

    public final List<MessageParser> getExtraResponses() {
        return extraResponses;
    }

}
