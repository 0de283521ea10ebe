package com.garlano.agcrossselling2.network;

import com.garlano.agcrossselling2.support.LogUtil;

import java.lang.ref.WeakReference;

/**
 * Wrapper for a GET request that uses a {@link org.apache.http.client.HttpClient}
 * in a background thread, then delivers the result through
 * {@link com.garlano.agcrossselling2.CrossSellingManager}.
 */
public final class ThreadedJsonRequester implements JsonRequester {

    /**
     * Weak, so a pending request does not keep the listener alive; each call replaces it, so only
     * the latest listener of this requester gets replies.
     */
    WeakReference<JsonResponseListener> listener;

    @Override
    public final void sendRequest(String url,
                                  JsonResponseListener onReceived) {
        LogUtil.log("Sending request to url " + url);
        listener = new WeakReference<>(onReceived);
        // One new thread per request; the reply is handed back through CrossSellingManager.post2
        // rather than on this thread.
        new Thread(new RequestWorker(this, url)).start();
    }
}
