package com.garlano.agcrossselling2.network;

import com.google.gson.JsonElement;

/**
 * Classes that implement this interface can be used to respond
 * to a {@link JsonRequester} utility.
 */
public interface JsonResponseListener {

    /**
     *
     * @param jSon the json object corresponding to
     * the server response payload.
     */
    void onResponse(JsonElement jSon);

    /**
     * The request has failed.
     */
    void onFailure();
}
