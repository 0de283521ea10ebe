package com.sysator.common.services.cor3.mux;

import com.sysator.common.services.cor3.message.MessageParser;

/**
 * Callback to handle the responses of the multiplexer.
 */
public interface ResponseCallback {
    /**
     * Called from the mux thread.
     * Let this method as quick as possible to process the messages
     *
     * @param message the message that arrived from device
     */
    void onResponse(MessageParser message);
}
