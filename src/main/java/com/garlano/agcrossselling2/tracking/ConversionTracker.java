package com.garlano.agcrossselling2.tracking;

import com.garlano.agcrossselling2.matrix.RuleStore;
import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.FileUtil;
import com.garlano.agcrossselling2.support.GsonHolder;
import com.garlano.agcrossselling2.support.RequestKeys;
import com.garlano.agcrossselling2.support.ValueParser;

import java.util.AbstractMap;
import java.util.HashMap;

/***
 * This Class keeps the conversion tracking state received from the server,
 * stores it locally and adds it to the outgoing requests.
 */
public final class ConversionTracker {

    /**
     * Holds the matrix that is sent back to the server when pendingFlag is set.
     */
    private RuleStore handler;
    private String token = null;
    private String sessionId;
    private Long expiryTime = null;
    private Long userKey = null;
    /**
     * True while a received matrix has not yet been sent back; stored, so it survives a restart.
     */
    private boolean pendingFlag = false;

	/**
     * Set up the conversion tracker with the given rule store.
     */
    public ConversionTracker(RuleStore handler) {
        super();
        this.handler = handler;
        String convState = FileUtil.readFile(Constants.statePrefsName);

        if (convState != null) {
            // The stored state uses the same keys as a server reply, so readState can restore
            // both.
            HashMap<String, Object> res = GsonHolder.getGson().fromJson(convState, HashMap.class);
            // restore the stored tracking state
            readState(res);

            if (res.containsKey(RequestKeys.matrixUpdatedAction))
                pendingFlag = Boolean.parseBoolean(res.get(RequestKeys.matrixUpdatedAction).toString());
        }
    }

    /**
     * Get the rule store used by this tracker.
     * @return the rule store
     */
    public final RuleStore getHandler() {
        return handler;
    }
    
    /**
     * Prepare a map to be sent to the server with the conversion tracking data.
     *
     * @return the given map, filled with the tracking data
     */
    public final AbstractMap<String, Object> populate(AbstractMap<String, Object> params) {
        // installId is always present, empty until the server has assigned one.
        if (userKey != null)
            params.put(RequestKeys.installId, userKey);
        else // just to prevent null queries
            params.put(RequestKeys.installId, "");

        // collect the conversion data from the instance vars
        Constants.putIfNotNull(params, RequestKeys.deviceModel, token);
        // Each value is added only when set, so an empty tracker adds just installId.
        Constants.putIfNotNull(params, RequestKeys.deviceTime, expiryTime);
        // sessionId is never assigned in this class, so this key is only added if set elsewhere.
        Constants.putIfNotNull(params, RequestKeys.tokenKey, sessionId);
        // send stored matrix, if pending
        if (pendingFlag) {
            // retrieve the map from the loaded handler
            Constants.putIfNotNull(params, RequestKeys.matrix, handler.getNumber());
            // it is being sent now
            pendingFlag = false;
            // save it locally
            save();
        }

        return params;
    }

    /**
     * Check if this tracker is ready to collect conversion data.
     *
     */
    public final boolean isReady() {
        // sessionId is not required for readiness.
        return userKey != null && token != null && expiryTime != null;
    }

    /**
     * Receive the reply from the ping server with the tracking data.
     *
     * @param data
     * @return the result code of the conversion tracking, as an int;
     * the value of the integer can be checked with {@link ResultCode} constants.
     */
    public final int handleResponse(HashMap<String, Object> data) {

        int responseStatus;

        // check if the data being sent is about tracking
        boolean isContainsUpdateData = data.containsKey(RequestKeys.installId) ||
                data.containsKey(RequestKeys.deviceModel) ||
                data.containsKey(RequestKeys.deviceTime);
        if (isContainsUpdateData) {
            readState(data);
            save();
        }
        // check if this response brought a matrix
        if (data.containsKey(RequestKeys.matrix)) {
            @SuppressWarnings("unchecked")
            AbstractMap<String, Object> matrix = (AbstractMap<String, Object>) data.get(RequestKeys.matrix);
            // A matrix key with a null value still yields STATUS_UPDATED without changing the
            // stored matrix or the flag.
            if (matrix != null) {
                // set the newly processed matrix in the handler, which reads it under its key
                handler.save(data, RequestKeys.matrix);
                // we have new action to do
                pendingFlag = true;
                // save what we did above
                save();
            }
            // save the state
            save();
            responseStatus = ResultCode.STATUS_UPDATED;
        } else {
            // no matrix in the response
            responseStatus = ResultCode.STATUS_NEW;
        }
        return responseStatus;
    }

    /**
     * Read conversion state from the previous data sent from the ping server.
     *
     * @param data
     */
    private void readState(HashMap<String, Object> data) {
        if (data.containsKey(RequestKeys.installId)) {
            // Overwrites only fields present in the reply; absent ones keep their earlier value.
            userKey = ValueParser.getLong(data, RequestKeys.installId);
        }
        if (data.containsKey(RequestKeys.deviceModel)) {
            token = data.get(RequestKeys.deviceModel).toString();
        }
        if (data.containsKey(RequestKeys.deviceTime)) {
            expiryTime = ValueParser.getLong(data, RequestKeys.deviceTime);
        }
    }

    /**
     * Save the conversion state to local storage.
     */
    private void save() {
        // Null fields are written too, so the stored file mirrors the current state.
        HashMap<String, Object> temp = new HashMap<String, Object>();
        temp.put(RequestKeys.installId, userKey);
        temp.put(RequestKeys.deviceTime, expiryTime);
        temp.put(RequestKeys.deviceModel, token);
        temp.put(RequestKeys.matrixUpdatedAction, pendingFlag);
        FileUtil.writeFile(GsonHolder.getGson().toJson(temp), Constants.statePrefsName);
    }
}
