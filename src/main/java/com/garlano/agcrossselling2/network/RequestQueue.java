package com.garlano.agcrossselling2.network;

import com.garlano.agcrossselling2.ping.PingSource;
import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.FileUtil;
import com.garlano.agcrossselling2.support.GsonHolder;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class is responsible for making remote requests,
 * queueing them based on currently pending requests, retrying them on failure,
 * and return the corresponding JSON object, if it exists, in case of success.
 */
public final class RequestQueue implements JsonResponseListener {
    /**
     * Weak, so onResponse reads it with get(); setListener must be called before the first reply,
     * or listener itself is null.
     */
    private WeakReference<MapResultListener> listener;
    private String currentUrl = null;
    /**
     * Replaced by the stored queue in the constructor, so requests pending when the queue was last
     * saved survive a restart.
     */
    private LinkedList<String> pendingUrls = new LinkedList<String>();
    private JsonRequester requester;

    //region PUBLIC UTILS

    /**
     * Set the requester object for this queue.
     * This is necessary for the queue to work.
     *
     * @param requester the requester that sends the requests
     */
    public RequestQueue(JsonRequester requester) {
        super();
        this.requester = requester;
        String stringQueue = FileUtil.readFile(Constants.remoteRequestPrefsName);

        if (stringQueue != null) {
            // The raw LinkedList type gives Gson no element type; the stored entries are JSON
            // strings, so they come back as strings.
            pendingUrls = GsonHolder.getGson().fromJson(stringQueue, LinkedList.class);
        }
    }

    /**
     * Set a listener to receive the final result of the requests.
     *
     * @param listener the listener for the results
     */
    public final void setListener(MapResultListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    //endregion

    //region REQUEST SENDING

    /**
     * Send a request to the server with the given ping source object.
     *
     * @param pingSource the source of the request parameters
     */
    public final boolean request(PingSource pingSource) {
        // build the action and send it
        return (pingSource.getPayload() != null) && sendOrQueue(Constants.tapUrl + "?" + buildQuery(pingSource.getPayload()), false);
    }

    /**
     * Send or queue the given URL to send it as a GET request.
     *
     * @param url the url to request
     * @param isInterQueueRequest true if the url was taken from the queue
     * @return TRUE if the url has been submitted for submission.
     */
    private boolean sendOrQueue(String url, boolean isInterQueueRequest) {
        // Returns true only when this call starts a request itself; a queued or duplicate URL
        // returns false.
        boolean isRequestMade = false;
        // make sure the request is not one I'm already running or holding
        if ((currentUrl != null && currentUrl.equals(url))
                || pendingUrls.contains(url)) {
            // Dropping duplicates keeps a retried or repeated ping from being sent twice.
            return isRequestMade;
        }
        // don't run two requests at the same time
        if (isBusy()) {
            enqueue(url);
            return isRequestMade;
        }
        // don't skip queued actions with new requests
        if (!isInterQueueRequest && pendingUrls.size() > 0) {
            // A new request goes behind older pending ones, keeping first-in-first-out order.
            enqueue(url);
            // start the queued requests, not you
            processNext();
            return isRequestMade;
        }
        // start processing
        isRequestMade = true;
        currentUrl = url;
        // Saved before sending, so the running URL is stored at the head of the queue and is
        // retried after a restart even if no reply arrives.
        saveQueue();
        // send params
        requester.sendRequest(url, this);

        return isRequestMade;
    }

    /**
     * Check if I am currently making a request
     *
     * @return true iff the queue is currently making a request.
     */
    private boolean isBusy() {
        return currentUrl != null;
    }

    /**
     * Add a url to the pending links
     *
     * @param url the url to add
     */
    private void enqueue(String url) {
        pendingUrls.add(url);
    }

    /**
     * Try to run the next queued event if it exists.
     */
    private void processNext() {
        // process the next request, if any, and I'm not doing anything
        if (!isBusy()) {
            String next = pendingUrls.poll();
            if (next != null) {
                sendOrQueue(next, true);
            }
        }
    }

    /**
     * Build a query string from a parameter map.
     *
     * @param params the parameters
     * @return the query string
     */
    private static String buildQuery(AbstractMap<String, Object> params) {
        // Builds "k1=v1&k2=v2" in map iteration order; a HashMap gives no fixed order, so the same
        // payload can give differently ordered URLs.
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        String resultString = "";

        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String value = null;
            try {
                value = entry.getValue().toString();
                // the value needs to be URL-encoded
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            // Keys are not encoded, only values; a null value throws before this line rather than
            // being written.
            resultString = resultString + entry.getKey().toString() + "=" + value;

            if (iterator.hasNext())
                resultString += "&";
        }

        return resultString;
    }

    /**
     * Respond to the request, take it out of the pending request queue,
     * receive the response and return it to the listener, if any.
     */
    @Override
    public final void onResponse(JsonElement json) {
        // the current request is finished
        currentUrl = null;
        // Clears the stored running URL before the next request is started.
        saveQueue();

        // start a new request, if there are pending ones
        processNext();

        // return the response
        if (listener.get() != null) {
            HashMap<String, Object> responseMap = new HashMap<>();
            HashMap<String, Object> reponsePack = new Gson().fromJson(json, responseMap.getClass());
            // The map is built with the raw HashMap class, so Gson returns numbers as Double and
            // nested objects as maps.
            listener.get().onResult(reponsePack);
        }
    }

    /**
     * Handle a failed request: put it back in the queue.
     */
    @Override
    public final void onFailure() {
        // enqueue the failed url
        enqueue(currentUrl);
        // clear the current request
        currentUrl = null;
    }

    //endregion

    //region QUEUE STORAGE

    /**
     * Save the pending request queue in the storage.
     */
    private void saveQueue() {
        // Copy, so putting the current URL first does not change the live queue.
        LinkedList<String> savedLinks = (LinkedList<String>) pendingUrls.clone();

        if (currentUrl != null)
            savedLinks.add(0, currentUrl);

        FileUtil.writeFile(GsonHolder.getGson().toJson(savedLinks), Constants.remoteRequestPrefsName);
    }

    //endregion
}
