package com.garlano.agcrossselling2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.garlano.agcrossselling2.action.ActionManager;
import com.garlano.agcrossselling2.action.AlertListDialog;
import com.garlano.agcrossselling2.action.UrlProcessor;
import com.garlano.agcrossselling2.matrix.RuleStoreImpl;
import com.garlano.agcrossselling2.context.ContextHolder;
import com.garlano.agcrossselling2.services.ServiceRegistry;
import com.garlano.agcrossselling2.device.DeviceInfoCollector;
import com.garlano.agcrossselling2.marker.Marker;
import com.garlano.agcrossselling2.push.GcmRegistrar;
import com.garlano.agcrossselling2.network.RequestQueue;
import com.garlano.agcrossselling2.network.ThreadedJsonRequester;
import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.LogUtil;
import com.garlano.agcrossselling2.tracking.ConversionTracker;

/**
 * {@link CrossSellingManager} serves as an entry point for the library.
 * <p>
 * It is intended to orchestrate all the components and do their initialization. To start a new session {@link CrossSellingManager#start(long, StoreType, Context, String)}
 * method of this class should be called.
 * </p>
 */
public final class CrossSellingManager {

    /**
     * Looper of the single "AGCS2" worker thread; post2 and postDelayed2 need it set, so start
     * must run first.
     */
    private static Looper looper;
    private static int orientation;

    static PingSender pingSender;

    public static boolean resumed = false;

    /**
     * This method should be called within each entry point of the application.
     * <p>
     *  <b> The method can be safely called multiple times.</b>
     * </p>
     * @param userId {@code long} user identifier of the application.
     * @param store {@link com.garlano.agcrossselling2.StoreType} store id for the application channel.
     * @param context {@link android.content.Context} current context.
     * @param senderId {@link String} token required by C2DM  or GCMservice.
     */
    public static void start(long userId, StoreType store, Context context, String senderId) {
        // Recorded on every start so onConfigurationChanged compares against the latest
        // orientation.
        orientation = context.getResources().getConfiguration().orientation;
        ContextHolder.getInstance().setContext(context);
        // pingSender is assigned inside the posted task, so two start calls before that task runs
        // each create a worker thread.
        if (pingSender == null) {
            HandlerThread aLooperThread = new HandlerThread("AGCS2");
            aLooperThread.start();
            looper = aLooperThread.getLooper();
            final StoreType storeFinal = store;
            final long userIdFinal = userId;
            final String senderIdFinal = senderId;


            post2(new Runnable() {
                @Override
                public void run(){

                    // Services are registered before PingSender is built, because its constructor
                    // looks them all up in the registry.
                    ServiceRegistry.register(new AlertListDialog(), ServiceRegistry.dialogDisplayer);
                    ServiceRegistry.register(new UrlProcessor(), ServiceRegistry.urlProcessor);
                    ServiceRegistry.register(new DeviceInfoCollector(), ServiceRegistry.userInfo);
                    ServiceRegistry.register(new Marker(), ServiceRegistry.developerInfo);

                    RuleStoreImpl ruleStore = new RuleStoreImpl();
                    ServiceRegistry.register(ruleStore, ServiceRegistry.attributeMatrix);
                    ServiceRegistry.register(new ConversionTracker(ruleStore), ServiceRegistry.state);
                    //aditional remote connecion
                    ThreadedJsonRequester threadedJsonRequester = new ThreadedJsonRequester();

                    // This registers a second requester; the RequestQueue below gets the first
                    // instance, not this one.
                    ServiceRegistry.register(new ThreadedJsonRequester(), ServiceRegistry.remoteConnection);
                    ServiceRegistry.register(new RequestQueue(threadedJsonRequester), ServiceRegistry.serverBridge);
                    ActionManager actionManager = new ActionManager();
                    ServiceRegistry.register(actionManager, ServiceRegistry.actionManager);
                    ServiceRegistry.register(new GcmRegistrar(), ServiceRegistry.gcmManager);

                    PingSender sender = new PingSender();
                    // PingSender becomes the action listener, so action events arrive as tracking
                    // pings.
                    actionManager.setListener(sender);
                    pingSender = sender;

                    // The client id comes from the store type, e.g. 21 for the Google store.
                    pingSender.setClientId(storeFinal.getStoreId());
                    pingSender.setUserId(userIdFinal);
                    pingSender.setSenderId(senderIdFinal);
                    pingSender.setPushEnabled(true);
                    pingSender.onSessionStart();

                }
            });
        } else {
            // Later starts reuse the existing sender and only report a new session.
            post2(new Runnable() {
                @Override
                public void run(){
                    pingSender.onSessionStart();
                }
            });
        }
    }

    /**
     * Notifies core that orientation of the device has changed.
     * <p>
     * Be sure to pass the changes from your entry point to this method.
     * <p>
     * Use <code>android:configChanges="orientation"</code> manifest entry for entry point activity.
     *
     * @param newConfig new configuration of device  {@link android.content.res.Configuration}.
     */
    public static void onConfigurationChanged(Configuration newConfig) {
        // Broadcasts only on a real change; repeated calls with the same orientation post nothing.
        if (orientation != newConfig.orientation) {
            orientation = newConfig.orientation;
            post2(new Runnable() {
                @Override
                public void run(){
                    Intent intent = new Intent(Constants.orientationChangedAction);
                    LocalBroadcastManager.getInstance(ContextHolder.getInstance().getContext()).sendBroadcast(intent);
                }
            });
        }
    }


    /**
     * Executes Runnable in synchronized thread.
     *
     * @param runnable which should be executed.
     */
    public static void post2(Runnable runnable) {
        // A new Handler per call, all on the same looper, so tasks run one at a time in post
        // order.
        new Handler(looper).post(wrapRunnable(runnable));
    }

    /**
     * Executes Runnable in synchronized thread after delay.
     *
     * @param runnable which should be executed
     * @param delayMillis time in milliseconds for which the execution should be delayed.
     */
    public static void postDelayed2(Runnable runnable, long delayMillis) {
        new Handler(looper).postDelayed(wrapRunnable(runnable), delayMillis);
    }

    /**
     * Exceptions from tasks are logged and swallowed, so one failing task does not stop the worker
     * thread.
     */
    private static Runnable wrapRunnable(final Runnable runnable) {
        return new Runnable() {

            @Override
            public void run() {
                try {
                    runnable.run();
                } catch (Exception ex) {
                    LogUtil.log("Internal exception :" + ex.getMessage());
                    LogUtil.logException(ex);
                }
            }
        };
    }

}
