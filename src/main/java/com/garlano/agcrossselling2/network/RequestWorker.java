/*
 * Performs one GET request on the thread that ThreadedJsonRequester starts, asking for JSON. The
 * reply body is read as text, logged and parsed, then wrapped in a ResponseDelivery and handed to
 * CrossSellingManager.post2; any exception on the way reports failure through the requester's
 * listener instead.
 */
package com.garlano.agcrossselling2.network;

import com.garlano.agcrossselling2.CrossSellingManager;
import com.garlano.agcrossselling2.support.LogUtil;
import com.garlano.agcrossselling2.support.ResponseReader;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

final class RequestWorker implements Runnable {

    /**
     * Package-visible so ResponseDelivery can reach the requester's listener through this worker.
     */
    final ThreadedJsonRequester outer;
    private final String url;

    RequestWorker(ThreadedJsonRequester outer, String url) {
        this.outer = outer;
        this.url = url;
    }

    @Override
    public final void run() {
        try {

            //we make an http client
            String url = this.url;
            HttpClient jSonClient = new DefaultHttpClient();
            HttpParams params = jSonClient.getParams();
            // Both limits are in milliseconds: 15 seconds to connect and 15 seconds of silence
            // while reading.
            HttpConnectionParams.setConnectionTimeout(params, 15000);
            HttpConnectionParams.setSoTimeout(params, 15000);

            //we set up an http req
            HttpUriRequest request = new HttpGet(url);
            request.setHeader("Accept", "application/json");

            //we execute the request
            HttpResponse response = jSonClient.execute(request);
            String res = ResponseReader.read(response);// transform entity back to string
            LogUtil.log("Received response " + res);
            JsonElement elem = new JsonParser().parse(res);// transform response string to json object

            //we post in the utility
            CrossSellingManager.post2(new ResponseDelivery(this, elem));

        } catch (Exception e) {
            e.printStackTrace();
            // Called directly on the worker thread, unlike a success, which goes through post2; if
            // the weak reference has been cleared, the failure is dropped.
            if (outer.listener.get() != null)
                outer.listener.get().onFailure();
        }
    }
}
