/*
 * Builds and sends the library's pings to the server and reacts to the replies. Each ping is
 * device info, a fixed developer key, optional caller data, user and client ids, and a seconds
 * timestamp. ConversionTracker encodes these before RequestQueue sends them. PingSender registers
 * itself as the queue's listener, so each reply comes back to onResult. onResult feeds the reply
 * to the tracker and action registry, retries a failed ping once, and may start GCM registration,
 * whose token returns through onIdReceived as another ping.
 */
package com.garlano.agcrossselling2;

import android.util.Log;

import com.garlano.agcrossselling2.action.ActionEventListener;
import com.garlano.agcrossselling2.action.ActionRegistry;
import com.garlano.agcrossselling2.services.ServiceRegistry;
import com.garlano.agcrossselling2.device.DeviceInfoSource;
import com.garlano.agcrossselling2.marker.Marker;
import com.garlano.agcrossselling2.push.Registrar;
import com.garlano.agcrossselling2.push.RegistrationCallback;
import com.garlano.agcrossselling2.ping.Ping;
import com.garlano.agcrossselling2.ping.PingType;
import com.garlano.agcrossselling2.network.MapResultListener;
import com.garlano.agcrossselling2.network.RequestQueue;
import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.LogUtil;
import com.garlano.agcrossselling2.support.RequestKeys;
import com.garlano.agcrossselling2.tracking.ConversionTracker;

import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;

/**
 * {@link PingSender} is responsible for sending an intial, session, update, tracking and token packages to the server.
 * <p>
 * Each client session should begin with a call to the {@link PingSender#onSessionStart} method.
 * The purpose of the class is to group the responsible objects for collecting and sending data.
 */
public final class PingSender implements ActionEventListener, RegistrationCallback, MapResultListener {

    private DeviceInfoSource sessionStore;
    private ConversionTracker encoder;
    private RequestQueue dispatcher;
    private Long userId;
    private Marker tracker;
    private Long clientId;
    private boolean pushEnabled = false;
    /**
     * Set by the first failed reply and cleared only by a successful one, which allows at most one
     * automatic resend between successes.
     */
    private boolean pingFailed = false;
    /**
     * Starts as INVALID so that a failure before any ping was sent triggers no resend.
     */
    private PingType lastPingType = PingType.AGCrossSelling2PingINVALID;
    private ActionRegistry listener;
    private String senderId;
    private Registrar gcmRegistrar;

    /**
     * All six collaborators come from ServiceRegistry, so they must be registered before this
     * constructor runs.
     */
    public PingSender() {
        tracker = (Marker) ServiceRegistry.lookup(ServiceRegistry.developerInfo);
        sessionStore = (DeviceInfoSource) ServiceRegistry.lookup(ServiceRegistry.userInfo);
        encoder = (ConversionTracker) ServiceRegistry.lookup(ServiceRegistry.state);
        dispatcher = (RequestQueue) ServiceRegistry.lookup(ServiceRegistry.serverBridge);
        listener = (ActionRegistry) ServiceRegistry.lookup(ServiceRegistry.actionManager);
        gcmRegistrar = (Registrar) ServiceRegistry.lookup(ServiceRegistry.gcmManager);

    }

    /**
     * Layers the data in order: device info, then the developer key, then userData. userId is
     * stored under appKey and clientId under session.
     */
    private void sendPing(PingType type, HashMap<String, Object> userData) {

        AbstractMap<String, Object> deviceInfo = sessionStore.getDeviceInfo();
        HashMap<String, Object> stubData = new HashMap<String, Object>();
        String developerKey = "" + String.valueOf(Integer.valueOf(1040303));
        if (developerKey != null) {
            stubData.put(RequestKeys.key, developerKey);
        }

        AbstractMap<String, Object> mergedMap = Constants.merge(deviceInfo, stubData);
        if (userData != null) {
            mergedMap = com.garlano.agcrossselling2.support.Constants.merge(mergedMap, userData);
        }

        AbstractMap<String, Object> statData = mergedMap;
        if (statData == null) {
            // Falls back to an empty map if merging produced null, so the id and timestamp puts
            // below still have a target.
            statData = new HashMap<String, Object>();
        }

        if (userId != null) {
            statData.put(RequestKeys.appKey, userId);
        }

        if (clientId != null) {
            statData.put(RequestKeys.session, clientId);
        }

        Date time = new Date();
        // Integer division truncates to whole seconds; for example, 12,999 ms becomes 12.
        long timeInSecond = time.getTime() / 1000;
        statData.put(RequestKeys.timestamps, timeInSecond);

        Ping ping = Ping.create(type, encoder.populate(statData), encoder.getHandler());
        // Recorded before dispatch so that onResult can resend the same ping type after a failure.
        lastPingType = type;
        LogUtil.log("Sending Ping " + ping.toString());
        // Re-set on every send, which routes the reply to this instance's onResult.
        dispatcher.setListener(this);
        dispatcher.request(ping);
        AbstractMap<String,Object> newInfo = sessionStore.getDeviceInfo();
        sessionStore.saveDeviceInfo(newInfo);
    }

    /**
     * Actions are evaluated before choosing the ping. An encoder that is not ready yields Initial.
     * Otherwise, changed device info yields Update. In all other cases the ping is Session.
     */
    public void onSessionStart() {
        listener.evaluateAll();
        if (!encoder.isReady()) {
            sendPing(PingType.AGCrossSelling2PingInitial, null);
        } else if (sessionStore.isChanged()) {
            sendPing(PingType.AGCrossSelling2PingUpdate, null);
        } else {
            sendPing(PingType.AGCrossSelling2PingSession, null);
        }
    }


    @Override
    public void onResult(HashMap<String, Object> response) {
        Object success = response.get(RequestKeys.success);
        // The success value is compared by its text, ignoring case; Boolean TRUE and "TRUE" both
        // count, while a missing key counts as failure.
        boolean result = (success == null ? false : success.toString().equalsIgnoreCase("true"));
        if (result) {
            pingFailed = false;
            encoder.handleResponse(response);
            listener.addAction(response);

            // Checked after handleResponse, so a reply that makes the encoder ready can trigger
            // registration at once. Each later successful reply while ready registers again.
            if (encoder.isReady() && pushEnabled) {

                if (senderId == null) {
                    Log.e("AGCS2_LOG","In order to receive push notifications you need to provide a GCM Sender id");
                } else {
                    gcmRegistrar.register(this,senderId);
                }
            }
        } else {
            if (!pingFailed) {
                pingFailed = true;
                // The resend carries only the base fields, so a Tracking or Token retry goes out
                // without its module or token entries.
                if (lastPingType != PingType.AGCrossSelling2PingINVALID) {
                    sendPing(lastPingType, null);
                }
            }
        }

    }

    /**
     * Sends the three module values as a Tracking ping.
     */
    @Override
    public void onActionEvent(Long moduleType, Number module, String moduleBuild) {
        HashMap<String, Object> datas = new HashMap<String, Object>();
        datas.put(RequestKeys.moduleType, moduleType);
        datas.put(RequestKeys.module, module);
        datas.put(RequestKeys.moduleBuild, moduleBuild);
        sendPing(PingType.AGCrossSelling2PingTracking, datas);
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setClientId(Long clientId) {
        this.clientId = clientId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
    }

    /**
     * Passes the registration token to the server as a Token ping.
     */
    @Override
    public void onIdReceived(String token) {
        LogUtil.log("Received token: " + token);
        HashMap<String, Object> datas = new HashMap<String, Object>();
        datas.put(RequestKeys.tokenKey, token);
        sendPing(PingType.AGCrossSelling2PingToken, datas);
    }
}
