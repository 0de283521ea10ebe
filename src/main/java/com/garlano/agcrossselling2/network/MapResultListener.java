package com.garlano.agcrossselling2.network;

import java.util.HashMap;

/**
 * Receives the JSON reply of a request already converted to a map, as delivered by RequestQueue.
 */
public interface MapResultListener {

    /**
     *
     * @param result the map corresponding to
     * the JSON server response payload
     */
    void onResult(HashMap<String, Object> result);
}
