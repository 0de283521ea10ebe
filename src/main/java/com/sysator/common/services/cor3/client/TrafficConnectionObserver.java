/*
 * Tracks the traffic service's connection session and decides which user notifications to raise
 * about it. onResponse parses each incoming message into a new TmcStatus, then posts to the main
 * looper. That posted step updates the alert flags, may schedule delayedCheck one second later,
 * and pushes the status to every registered TrafficListener. delayedCheck, enable and
 * onTrafficToggled all end in showStatusAlert, which chooses a notification from the current
 * session state. alertShown stops that alert from repeating until reset, onTrafficToggled, a fully
 * connected session or the Disabled alert's settings callback clears it. The enabled flag gates
 * every alert.
 */
package com.sysator.common.services.cor3.client;

import android.os.Handler;
import android.os.Looper;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.client.tmc.TmcState;
import com.sysator.common.services.cor3.client.tmc.TmcStatus;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.model.Callback;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.store.model.Product;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.me.ProductOfferFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.settings.SettingsSection;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TrafficConnectionObserver extends MessageTag implements ResponseCallback {

    /**
     * Guarded by synchronizing on the set itself in addListener, removeListener and the
     * notification loop.
     */
    final Set<TrafficListener> listeners = new HashSet<>();
    /**
     * Starts as Disabled so getStatus and addListener have a value before any response arrives;
     * onResponse replaces the whole object rather than editing it.
     */
    TmcStatus status = new TmcStatus(TrafficState.Disabled);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept apart from mainHandler so that reset can cancel delayedCheck with removeCallbacks
     * without touching status updates already posted.
     */
    final Handler delayedHandler = new Handler(Looper.getMainLooper());

    /**
     * Set once a status alert has been enqueued. While it is set, showStatusAlert stays silent.
     */
    boolean alertShown = false;
    /**
     * Set after the "connected" notification is enqueued, so it appears once per connected
     * stretch; any state other than connected or connecting clears it.
     */
    boolean alertPending = false;
    boolean enabled = false;
    /**
     * Set by delayedCheck and cleared at the start of showStatusAlert; onResponse schedules a new
     * delayed check only while it is false.
     */
    boolean checkDone = false;

    public TrafficConnectionObserver(MessageTag parent) {
        super(parent, "traffic_connection_observer");
    }

    /**
     * The current status is delivered on the caller's thread before the listener is registered, so
     * a new listener starts with a value without waiting for the next response.
     */
    public final void addListener(TrafficListener listener) {
        if (listener != null) {
            final TmcStatus status = this.status;
            if (status != null) {
                listener.onStatusChanged(status);
            }
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public final void removeListener(TrafficListener listener) {
        // Taking the same lock as the notification loop keeps removal from overlapping with
        // iteration.
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    private boolean started = false;

    /**
     * Only flips the started flag and logs on a real transition; repeated calls do nothing.
     */
    public final void start() {
        if (!started) {
            logTo(this, "Start");
            started = true;
        }
    }

    public final void stop() {
        if (started) {
            logTo(this, "Stop");
            started = false;
        }
    }

    public final TmcStatus getStatus() {
        return status;
    }

    @Override
    public final void onResponse(final MessageParser response) {
        // Acts only when isStatusOk() returns false.
        if (!response.isStatusOk()) {

            // Two message shapes are accepted: a bare session key string, or a two-element array
            // of [key, map of name lists per TmcState]. Any other shape returns with the status
            // unchanged.
            String sessionKey = response.getString();
            final MessageArray statusArray;
            final MessageMap statusMap;

            if (sessionKey == null) {
                statusArray = response.getArray();
                if (statusArray != null) {
                    if (statusArray.size() == 2) {
                        sessionKey = statusArray.getString(0);
                        if (sessionKey != null) {
                            statusMap = statusArray.getMap();
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
            } else {
                // With a bare key there is no map, so the per-state lists are carried over from
                // the previous status further down.
                statusArray = null;
                statusMap = null;
            }

            // unknown keys keep the current session state
            TrafficState sessionState = status.getSession();
            // Linear match against each TrafficState.key; for example "kTrafficManagerDisable"
            // selects Disabled.
            for (TrafficState state : TrafficState.values()) {
                if (state.key.equals(sessionKey)) {
                    sessionState = state;
                    break;
                }
            }

            // When a map is present, only states whose label is found in it get an entry, so
            // labels missing from the map are dropped rather than kept from the old status.
            // Elements that are not strings are skipped.
            final Map<TmcState, List<String>> statuses = new EnumMap<>(TmcState.class);
            if (statusMap == null) {
                statuses.putAll(status.getStatuses());
            } else {
                for (TmcState tmcState : TmcState.values()) {
                    final MessageArray names = statusMap.getArray(tmcState.label);
                    if (names != null) {
                        final List<String> nameList = new ArrayList<>(names.size());
                        for (Object name : names) {
                            if (name instanceof String) {
                                nameList.add((String) name);
                            }
                        }
                        statuses.put(tmcState, nameList);
                    }
                }
            }
            status = new TmcStatus(sessionState, statuses);

            // Flag handling and listener calls happen on the main looper. The runnable reads the
            // status field when it runs, so it sees the latest status, which may be newer than the
            // one built here.
            mainHandler.post(new Runnable() {
                @Override
                public final void run() {
                    TrafficState s = status.getSession();
                    // EnableAndConnecting leaves every flag as it is.
                    if (s == TrafficState.EnableAndAllConnectionsAreConnected || s == TrafficState.EnableAndConnecting) {
                        if (s == TrafficState.EnableAndAllConnectionsAreConnected) {
                            // Clearing alertShown here lets a later failure raise a fresh alert.
                            alertShown = false;
                            if (enabled && !alertPending) {
                                Application.getNotificationCenter().enqueue(NotificationData.createTrafficConnected());
                                alertPending = true;
                            }
                        }
                    } else {
                        // Reached for Disabled, NotAll, None and NotNeeded states.
                        alertPending = false;
                        if (!checkDone) {
                            // Waits 1000 ms before judging the state, so a brief drop that
                            // recovers within that time never reaches showStatusAlert through this
                            // path.
                            delayedHandler.postDelayed(delayedCheck, 1000);
                        }
                    }
                    synchronized (listeners) {
                        if (status != null) {
                            for (final TrafficListener listener : listeners) {
                                listener.onStatusChanged(status);
                            }
                        }
                    }

                }
            });
        }
    }

    /**
     * Runs on the main looper through delayedHandler and evaluates the status with forced set to
     * false, so a Disabled session raises nothing here.
     */
    final Runnable delayedCheck = new Runnable() {
        @Override
        public final void run() {
            checkDone = true;
            showStatusAlert(false);
        }
    };

    /**
     * Does nothing while an alert is already shown or the observer is not enabled. forced only
     * changes the Disabled case.
     */
    private void showStatusAlert(final boolean forced) {
        checkDone = false;
        if (!alertShown && enabled) {
            final TrafficState session = status.getSession();
            switch (session) {
                // Partial or absent connections alert only when the online-traffic setting is on.
                // During navigation, tapping the alert opens the alerts settings; otherwise the
                // message points to the internet connection.
                case EnableAndNoneConnectionsAreConnected:
                case EnableAndNotAllConnectionsAreConnected:
                    if (AppSettings.locationSettings.onlineTraffic.get()) {
                        if (ItineraryController.getInstance().isNavigating()) {
                            Application.getNotificationCenter().enqueue(NotificationData.createTrafficHeavyWithCallback(
                                    R.string.notification_traffic_service_failed_title,
                                    R.string.notification_traffic_service_failed_msg, new Callback() {
                                        @Override
                                        public final void execute() {
                                            Application.getMapActivity().showSettings(SettingsSection.ALERTS);
                                        }
                                    }));
                        } else {
                            Application.getNotificationCenter().enqueue(NotificationData.createTrafficHeavy(R.string.notification_traffic_service_failed_title,
                                    R.string.notification_traffic_service_failed_check_internet_msg));
                        }

                        alertShown = true;
                    }

                    break;
                case Disabled:
                    // Only onTrafficToggled passes true. The callback opens settings and clears
                    // alertShown, so the alert can appear again afterwards.
                    if (forced) {
                        Application.getNotificationCenter().enqueue(NotificationData.createTrafficHeavyWithCallback(
                                R.string.notification_traffic_off_title, R.string.notification_traffic_off_msg, new Callback() {
                                    @Override
                                    public final void execute() {
                                        Application.getMapActivity().showSettings(SettingsSection.ALERTS);
                                        alertShown = false;
                                    }
                                }));

                        alertShown = true;
                    }

                    break;
                case EnableAndConnectionsAreNotNeeded: {
                    if (AppSettings.locationSettings.onlineTraffic.get()) {
                        final List<String> mapNames = status.getStatuses().get(TmcState.NO_TMC_FILE);
                        // A null or empty NO_TMC_FILE list means there is no map name to look
                        // offers up for, so the plain "no service" message is raised at once.
                        if (mapNames == null || mapNames.isEmpty()) {
                            Application.getNotificationCenter().enqueue(NotificationData.createTrafficHeavy(
                                    R.string.notification_traffic_no_service_title, R.string.notification_traffic_no_service_no_map_msg));

                            alertShown = true;
                        } else {
                            // Only the first listed map is used. The offer lookup runs through
                            // ResultTask in compute, and onResult handles the outcome.
                            final String mapToDownload = mapNames.get(0);
                            new ResultTask<List<Product>>() {

                                @Override
                                protected final List<Product> compute() {
                                    return SessionManager.getTrafficOffers(mapToDownload);
                                }

                                @Override
                                protected final void onResult(final List<Product> products) {
                                    // The flags and the session are checked again because they can
                                    // change while the lookup runs; a stale result raises nothing
                                    // and leaves alertShown unset.
                                    if (!alertShown && enabled) {
                                        if (status.getSession() == TrafficState.EnableAndConnectionsAreNotNeeded) {
                                            // A null list leads to a network-error alert, an empty
                                            // list to "no service", and otherwise to an offer
                                            // alert that opens ProductOfferFragment for the first
                                            // product.
                                            if (products == null) {
                                                Application.getNotificationCenter().enqueue(NotificationData.createTrafficHeavy(
                                                        R.string.notification_traffic_service_failed_title,
                                                        R.string.network_connection_error_short_description));

                                            } else if (products.isEmpty()) {

                                                Application.getNotificationCenter()
                                                        .enqueue(NotificationData
                                                                .createTrafficHeavy(R.string.notification_traffic_no_service_title,
                                                                        R.string.notification_traffic_no_service_no_map_msg));
                                            } else {
                                                Application.getNotificationCenter().enqueue(NotificationData.createTrafficHeavyWithCallback(
                                                        R.string.notification_traffic_service_failed_title,
                                                        R.string.notification_traffic_no_service_bought_msg, new Callback() {
                                                            @Override
                                                            public final void execute() {
                                                                FragmentNavigator
                                                                        .getInstance()
                                                                        .show(ProductOfferFragment.class,
                                                                                ProductOfferFragment.createArguments(products.get(0)),
                                                                                ShowMode.DISMISS_ALL_BUT_BOTTOM);
                                                            }
                                                        }));
                                            }
                                            alertShown = true;
                                        }

                                    }
                                }
                            }.execute();
                        }
                    }
                }

                break;

                default:
                    break;
            }
        }
    }

    /**
     * The first call sets enabled and evaluates the current status at once; later calls do
     * nothing. Nothing in this class sets enabled back to false.
     */
    public final void enable() {
        if (!enabled) {
            enabled = true;

            showStatusAlert(false);
        }
    }

    /**
     * Clears both alert flags so the next state change can alert again. A queued delayedCheck is
     * removed only when checkDone is true.
     */
    public final void reset() {
        alertPending = false;
        alertShown = false;
        if (checkDone) {
            delayedHandler.removeCallbacks(delayedCheck);
        }
    }

    /**
     * Clearing alertShown and forcing means a Disabled session also produces an alert after the
     * user toggles traffic.
     */
    public final void onTrafficToggled() {
        alertShown = false;
        showStatusAlert(true);
    }

}
