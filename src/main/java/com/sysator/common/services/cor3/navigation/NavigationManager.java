/*
 * Single shared object that ties the navigation monitor, the routing state and the map controller
 * together, and forwards most calls to one of them. The constructor takes the map controller and
 * the mux from ServiceLocator. It builds a DefaultMonitor under a "Navigation" message tag, plus a
 * Routing over the same mux and map controller. The navigating flag is set only by a successful
 * createRouting and cleared only by clearNavigating, and showAlternatives does nothing while it is
 * false. Lifecycle methods are synchronized on the instance, but the forwarding and follow methods
 * are not. Signpost and traffic-name lookups run as ResultTasks whose results reach the given
 * callbacks in onResult.
 */
package com.sysator.common.services.cor3.navigation;

import android.graphics.Rect;

import com.sysator.common.base.Callback;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.message.MessageTag;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.message.MessageArray;
import com.sysator.common.services.cor3.message.MessageMap;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.navigation.routing.Itinerary;
import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;
import com.sysator.common.services.cor3.navigation.routing.Routing;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.mi9.services.ServiceLocator;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.widgets.navigation.SignpostData;

import java.util.List;

public final class NavigationManager {
    public static final NavigationManager INSTANCE;
    public static final NavigationManager instance;
    final DefaultMonitor itinerary;
    final Routing navigationState;
    final MapController cache;
    private final MessageTag navigationRoot;
    private final Cor3Mux router;
    /**
     * Read and written under the instance lock, except in clearNavigating.
     */
    private boolean navigating;
    /**
     * Set by startFollowing and cleared by stopFollowingMonitor, with no lock.
     */
    private boolean followingActive;

    static {
        // INSTANCE and instance are both assigned this one object, so either name reaches the same
        // manager.
        NavigationManager navigationManager = new NavigationManager();
        INSTANCE = navigationManager;
        instance = navigationManager;
    }

    private NavigationManager() {
        this.navigating = false;
        this.followingActive = false;
        // The static initializer runs this constructor on first use of the class, so the map
        // controller and mux are fetched once here and never fetched again.
        this.cache = ServiceLocator.getMapController();
        this.router = ServiceLocator.getMux();
        this.navigationRoot = new MessageTag("Navigation", this.router);
        this.itinerary = new DefaultMonitor(this.navigationRoot);
        Routing navigationStateVar = new Routing(this.router, this.cache);
        this.navigationState = navigationStateVar;
    }

    public final synchronized boolean initMonitor() {
        boolean attached;
        // The && short-circuits: the navigation layer is created only after createMonitor
        // succeeds, and POIs are turned off only when both succeed.
        if(this.itinerary.createMonitor() && this.cache.createNavigationLayer(this.itinerary)) {
            this.cache.setPoisEnabled(false);
            attached = true;
        } else {
            attached = false;
        }
        return attached;
    }

    public final synchronized boolean createRouting() {
        // Returns the flag rather than the result of create. So once an earlier call has
        // succeeded, a later failed create still returns true.
        if(this.navigationState.create(this.itinerary)) {
            this.navigating = true;
        }

        return this.navigating;
    }

    public final synchronized boolean isNavigating() {
        return this.navigating;
    }

    public final synchronized RouteCalculationTask calculateRoute(RouteRequest request) {
        RouteCalculationTask task = new RouteCalculationTask(request);
        // The itinerary screen is made non-cancelable before the task starts; nothing in this
        // class sets it back.
        ItineraryController.getInstance().setCancelable(false);
        task.execute();
        return task;
    }

    public final synchronized void stopNavigation() {
        // Logs the stop, ends and clears any demonstration, resets routing and the observer's
        // RouteOptions, then leaves the itinerary overview. The navigating flag is left as it is.
        this.itinerary.log("StopItineraryNavigation", new Object[0]);
        this.itinerary.stopDemonstration();
        this.itinerary.clearDemonstrating();
        this.navigationState.reset();
        this.itinerary.getObserverMonitor().reset();
        this.cache.stopItineraryOverview();
    }

    public final synchronized boolean clearInactive() {
        return this.navigationState.clearInactive();
    }

    public final DefaultMonitor getMonitor() {
        return this.itinerary;
    }

    public final RouteObserver getRouteObserver() {
        return this.itinerary.getObserverMonitor();
    }

    public final float getActiveTotalTime() {
        return this.navigationState.getActiveItinerary().getTotalTime();
    }

    public final float getActiveTotalDistance() {
        return this.navigationState.getActiveItinerary().getTotalDistance();
    }

    public final List<String> getTbtInstructions() {
        return this.navigationState.getMainItinerary().getTbtInstructions();
    }

    public final void removeTbtInstructions(List<ProductItem> items) {
        this.navigationState.getMainItinerary().removeTbtInstructions(items);
    }

    public final void flyTo(RoadbookEntry entry, Rect rect) {
        this.navigationState.getActiveItinerary().flyTo(entry, rect);
    }

    public final void setAutoZoom(boolean enabled) {
        // The flag is applied as instruction preview on the active itinerary, not on the map
        // controller.
        this.navigationState.getActiveItinerary().setInstructionPreview(enabled);
    }

    public final synchronized boolean showAlternatives(int left, int top, int right, int bottom) {
        boolean shown = false;
        // Returns false without touching the map when not navigating or when no alternatives are
        // loaded. Otherwise returns the result of startItineraryOverview, with the four bounds
        // passed in left, top, right, bottom order and false last.
        if(this.navigating) {
            List<Itinerary> alternatives = this.navigationState.getLoadedAlternatives();
            if(!alternatives.isEmpty()) {
                shown = this.cache.startItineraryOverview(alternatives, left, top, right, bottom, false);
            }
        }
        return shown;
    }

    public final void startDemonstration() {
        // Following starts first, so GPS follow and map following are already on when the active
        // itinerary's demonstration begins.
        this.startFollowing();
        this.itinerary.demonstrateItinerary(this.navigationState.getActiveItinerary());
    }

    public final void stopDemonstration() {
        this.itinerary.stopDemonstration();
    }

    public final void seekDemonstration(int position) {
        // Only logs a seek command carrying the position through the monitor; no field here
        // changes.
        this.itinerary.log("ItineraryDemonstrationSeek", new Object[]{Integer.valueOf(position)});
    }

    public final void pauseDemonstration() {
        this.itinerary.pauseDemonstration();
    }

    public final void resumeDemonstration() {
        this.itinerary.resumeDemonstration();
    }

    public final boolean isDemonstrating() {
        return this.itinerary.isDemonstrating();
    }

    public final boolean isDemonstrationPaused() {
        return this.itinerary.isPaused();
    }

    public final void navigateItinerary() {
        // Passes the active itinerary as the single argument of the "NavigateItinerary" log call.
        this.itinerary.log("NavigateItinerary", new Object[]{this.navigationState.getActiveItinerary()});
    }

    public final AlertObserver getAlertObserver() {
        return this.itinerary.getAlertObserver();
    }

    public final void startFollowing() {
        // GPS follow is switched on in TrafficManager before the map controller starts following
        // this monitor, and the flag is set last.
        TrafficManager.instance.updateGpsFollow(true);
        this.cache.log("StartFollowingNavigationMonitor", new Object[]{this.itinerary});
        this.cache.startFollowingNavigation(this.itinerary);
        this.followingActive = true;
    }

    public final void stopFollowing() {
        this.stopFollowingMonitor(true);
    }

    public final void stopFollowingMonitor(boolean resetGpsFollow) {
        // stopFollowing passes true. Passing false stops map following but leaves TrafficManager's
        // GPS follow on.
        if(resetGpsFollow) {
            TrafficManager.instance.updateGpsFollow(false);
        }

        this.cache.log("StopFollowingNavigationMonitor", new Object[0]);
        this.cache.stopFollowingNavigation(this.itinerary);
        this.followingActive = false;
    }

    public final boolean isFollowing() {
        return this.followingActive;
    }

    public final void updateLocation(float longitude, float latitude, int altitude, int speed, int heading, float accuracy, int satellites, int quality, int provider, long time) {
        // All ten values go to the monitor unchanged and in the same order.
        this.itinerary.updateLocation(longitude, latitude, altitude, speed, heading, accuracy, satellites, quality, provider, time);
    }

    public final void updateToLastKnownLocation(float longitude, float latitude) {
        // Packs longitude before latitude into the MessageArray sent with
        // "UpdateToLastKnownLocation".
        MessageArray position = new MessageArray(Float.valueOf(longitude), Float.valueOf(latitude));
        this.itinerary.log("UpdateToLastKnownLocation", new Object[]{position});
    }

    public final void updateCompassHeading(int heading, int accuracy) {
        this.itinerary.updateCompassHeading(heading, accuracy);
    }

    public final synchronized void flushLog() {
        // Only schedules an upload through the monitor's log uploader, under the same lock as the
        // lifecycle calls.
        this.itinerary.getLogUploader().scheduleUpload();
    }

    public final Itinerary getMainItinerary() {
        return this.navigationState.getMainItinerary();
    }

    public final Itinerary getActiveItinerary() {
        return this.navigationState.getActiveItinerary();
    }

    public final Itinerary getItinerary(int index) {
        return this.navigationState.getItinerary(index);
    }

    /**
     * compute asks Routing for the traffic name, using this monitor and the routing profile.
     * onResult casts the result to String and hands it to the callback even when it is null.
     */
    public final void requestTrafficName(final NameCallback callback) {
        (new ResultTask() {
            @Override
            protected final void onResult(Object result) {
                String name = (String) result;
                callback.onNameReady(name);
            }

            @Override
            protected final Object compute() {
                // Reads the routing state and its profile through the outer instance, without
                // taking its lock.
                return navigationState.calculateTrafficName(NavigationManager.this.getMonitor(), NavigationManager.this.getNavigationState().getProfile());
            }
        }).execute(new Void[0]);
    }

    public final void clearTrafficItinerary() {
        this.navigationState.getTrafficItinerary().clear();
    }

    public final void reloadRoute() {
        // Asks Routing for a traffic alternative; nothing is returned to the caller.
        this.navigationState.calculateTrafficAlternative();
    }

    public final void finish() {
        this.navigationState.getMainItinerary().log("Finish", new Object[0]);
    }

    public final void setDemonstrationSpeed(int speed) {
        // The speed value is forwarded unchanged as the monitor's GPS timeout.
        this.itinerary.setGpsTimeout(speed);
    }

    public final void setMapLevel(int level) {
        // The level is passed straight to setActiveItinerary.
        this.navigationState.setActiveItinerary(level);
    }

    public final void clearNavigating() {
        // Not synchronized, unlike createRouting and isNavigating, which set and read the same
        // flag.
        this.navigating = false;
    }

    public final Routing getNavigationState() {
        return this.navigationState;
    }

    /**
     * The request runs in compute. onResult calls the callback only with a non-null SignpostData,
     * so after an error response the callback is never called.
     */
    public final void requestSignpostData(final String signpostId, final String primaryText, final String secondaryText, final Callback<SignpostData> callback) {
        (new ResultTask() {
            @Override
            protected final void onResult(Object result) {
                SignpostData signpost = (SignpostData) result;
                if(signpost != null) {
                    callback.onResult(signpost);
                }

            }

            @Override
            protected final Object compute() {
                SignpostData signpost = null;
                MessageString request = new MessageString(signpostId);
                // Sends "GetSignpostData" with the id as a MessageString; a response that fails
                // isNoError leaves signpost null.
                MessageParser response = itinerary.request("GetSignpostData", request);
                if(response.isNoError()) {
                    MessageMap map = response.getMap();
                    signpost = new SignpostData(map, primaryText, secondaryText, signpostId);
                }

                if(signpost != null) {
                    // A built signpost is handed to the map controller before it is returned to
                    // onResult.
                    cache.request(signpost);
                }

                return signpost;
            }
        }).execute(new Void[0]);
    }
}
