package com.garlano.agcrossselling2.ping;

import java.util.HashMap;

/**
 * Source of a request payload.
 */
public interface PingSource {
    /**
     * Returns the key-value payload to send.
     */
    public abstract HashMap<String, Object> getPayload();
}
