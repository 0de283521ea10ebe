/*
 * Holds one lazily built instance of each app service in the static fields of the nested
 * ServiceLocator, so every subclass shares the same five objects. Each getter is static
 * synchronized, so it locks on the ServiceLocator class and concurrent first calls build only one
 * instance. The search request factory and the map controller are built on the mux, so asking for
 * either creates the mux first. getNativeCallback hands out that same mux as the engine's
 * callback, and terminate stops it and finishes tracking.
 */
package com.sysator.mi9;

import com.sysator.common.services.analytics.CompositeTracker;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.mux.Cor3MuxJniCallback;
import com.sysator.common.services.cor3.mux.JniMux;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.SearchService;
import com.sysator.common.services.share.ShareService;
import com.sysator.common.services.share.ShareServiceImpl;

/**
 * The app's service registry. Each service is created on first use, because several static
 * initialisers read it before Application.onCreate has run.
 */
public final class Environment2 {
    public static final ServiceLocator instance = new ServiceLocator();

    public static class ServiceLocator {
        private static JniMux mux;
        private static RequestFactory requestFactory;
        private static MapController mapController;
        private static TrackingService trackingService;
        private static ShareService shareService;

        /**
         * Creates every service up front in dependency order; each getter also builds what it
         * needs, so this order only fixes when each service is created.
         */
        public static void initialize() {
            getMux();
            getRequestFactory();
            getMapController();
            getTrackingService();
            getShareService();
        }

        /**
         * One mux serves as the engine's command channel and, through cor3JniCallback, as the
         * receiver of its replies.
         */
        public static synchronized Cor3Mux getMux() {
            if (mux == null) {
                mux = new JniMux();
            }
            return mux;
        }

        /**
         * Calls getMux so the field is set before it is read, then returns that same object as the
         * callback; this compiles only because JniMux is a Cor3MuxJniCallback.
         */
        public static Cor3MuxJniCallback getNativeCallback() {
            getMux();
            return mux;
        }

        public static synchronized RequestFactory getRequestFactory() {
            if (requestFactory == null) {
                requestFactory = new SearchService(getMux());
            }
            return requestFactory;
        }

        public static synchronized MapController getMapController() {
            if (mapController == null) {
                mapController = new MapController(getMux(), getRequestFactory());
            }
            return mapController;
        }

        /**
         * Reads the application context through Application.getInstance(), so the first call needs
         * that instance to exist.
         */
        public static synchronized TrackingService getTrackingService() {
            if (trackingService == null) {
                trackingService = new CompositeTracker(Application.getInstance().getApplicationContext());
            }
            return trackingService;
        }

        public static synchronized ShareService getShareService() {
            if (shareService == null) {
                shareService = new ShareServiceImpl();
            }
            return shareService;
        }

        /**
         * Stops the engine's channel and ends tracking.
         */
        public final void terminate() {
            // Both getters create their service if it was never asked for, so such a service is
            // built here and then at once stopped or finished.
            getMux().stop();
            getTrackingService().finish();
        }
    }
}
