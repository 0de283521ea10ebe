package com.garlano.agcrossselling2.network;

/**
 * Interface for a class that can send requests to external URL addresses
 * and return JSON objects.
 */
public interface JsonRequester {

    /***
     * Make a call using the requester, return the JSON reply to the listener.
     * @param url the address to request
     * @param onReceived the listener that receives the reply or the failure
     */
    void sendRequest(String url, JsonResponseListener onReceived);
}
