/*
 * Singleton that tracks the route planning and navigation lifecycle as an ItineraryState, keeps
 * one summary per alternative route slot, and fans changes out to registered ItineraryListeners.
 * Route engine callbacks, through the NavigationUi and RerouteListener methods, move the state
 * through calculating, alternatives, done, navigation and rerouting. UI code starts a calculation
 * with calculateRoute, begins guidance with startNavigation and tears everything down with
 * clearItinerary. Notifications are posted to the main looper; each carries the alternatives as
 * copied at post time, but state and progress are read when the post runs. awaitingCalculation
 * links a calculation request to an automatic startNavigation in finish.
 */
package com.sysator.ui.navigation.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.navigation.routing.Itinerary;
import com.sysator.common.services.cor3.navigation.routing.RouteOptions;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.cor3.navigation.NavigationUi;
import com.sysator.common.services.cor3.navigation.RerouteListener;
import com.sysator.common.services.cor3.navigation.RouteCalculationTask;
import com.sysator.common.services.cor3.navigation.RouteError;
import com.sysator.common.services.cor3.navigation.RouteProgress;
import com.sysator.common.services.cor3.navigation.RouteResultWaiter;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.recents.SearchHistory;
import com.sysator.common.services.location.TrackingMode;
import com.sysator.common.services.places2.PlaceSearcher;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.services.ServiceLocator;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.settings.Preferences;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.FragmentTransition;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.navigation.NavigationOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class ItineraryController implements NavigationUi, RerouteListener {

    /**
     * Created eagerly; the constructor registers the instance as a reroute listener on the
     * NavigationManager route observer.
     */
    private static final ItineraryController instance = new ItineraryController();
    private static final FragmentNavigator fragmentManager = FragmentNavigator.getInstance();

    /**
     * A HashSet, so adding the same listener twice keeps one entry, but addListener still sends it
     * the initial snapshot again.
     */
    Set<ItineraryListener> listeners = new HashSet<>();

    /**
     * One slot per alternative, indexed by Itinerary.getIndex(). Slots hold empty summaries rather
     * than null after resetAlternatives, so showUnavailable's completion loop and listener lists
     * never meet null.
     */
    private final RoadbookSummary[] alternatives = new RoadbookSummary[MyRouteFragment.routeCount];
    ItineraryState state = ItineraryState.READY;

    /**
     * Engine calculation handle; null until a calculation starts and again after
     * cancelCalculation. A finished task stays referenced until then.
     */
    RouteCalculationTask calculationTask = null;
    /**
     * Shared and mutated in place; listeners only ever receive copies.
     */
    final ProgressInfo progress = new ProgressInfo();
    /**
     * Last progress step seen. updateProgress changes the message only when the step differs from
     * this value.
     */
    private int currentStep = 0;

    MapPoi origin = null;
    MapPoi destination = null;
    /**
     * When true, finish starts navigation automatically. RouteCalculationTask sets it from its
     * navigate flag, and cancel, clearing, showRouteFragments and startRoute for non-quick types
     * set it false.
     */
    boolean awaitingCalculation = false;
    /**
     * Main-looper handler, so listener callbacks run on the UI thread whichever thread triggers
     * them.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Consulted after a fresh calculation to decide which avoid-option notifications to enqueue.
     */
    private NavigationOptions avoidOptions = new NavigationOptions();

    private final TrackingService navigator = ServiceLocator.getTrackingService();

    private ItineraryController() {
        resetAlternatives();

        NavigationManager.instance.getRouteObserver().addRerouteListener(this);
    }

    public static ItineraryController getInstance() {
        return instance;
    }

    /**
     * Fully qualified because the imported engine RouteCalculationTask has the same simple name as
     * this package's task. navigate becomes awaitingCalculation and is also passed into the
     * RouteRequest.
     */
    public final void calculateRoute(boolean navigate) {
        new com.sysator.ui.navigation.fragments.RouteCalculationTask(this, navigate).execute();
    }

    final void resetAlternatives() {
        for (int i = 0; i < alternatives.length; i++) {
            alternatives[i] = RoadbookSummary.empty();
        }
    }

    /**
     * Synchronized like startNavigation, which calls it. It only cancels a task that is pending or
     * running.
     */
    private synchronized void cancelCalculation() {
        if (isCalculating()) {
            calculationTask.cancelTask(false);
            calculationTask = null;
        }
    }

    final boolean isCalculating() {
        // Any non-null task that is PENDING or RUNNING counts as calculating.
        return calculationTask != null && calculationTask.getStatus() != AsyncTask.Status.FINISHED;
    }

    final void showRouteNotCalculated() {
        notifyError(R.string.navigation_route_not_calculated_title, R.string.navigation_route_not_calculated_msg, TrackingScreen.ROUTE_NOT_CALCULATED);
    }

    private void notifyError(int msgTitle, int msg, TrackingScreen type) {
        // The error is delivered later on the main thread. State drops to READY at once, without a
        // state notification.
        mainHandler.post(new ErrorNotifier(this, msgTitle, msg, type));
        state = ItineraryState.READY;
    }

    @Override
    public final void finish() {
        new StringBuilder("onItineraryCalculationFinished e:").append(state);
        // Set only when the calculation was requested with navigate true; starts real navigation
        // rather than a demonstration.
        if (awaitingCalculation) {
            awaitingCalculation = false;
            startNavigation(false);
        }
    }

    @Override
    public final void setStep(int error) {
        // While an automatic start was pending, the route fragments are shown with the
        // route-not-calculated popup (notifyClearing true) before the error is reported.
        if (awaitingCalculation) {
            showRouteFragments(false, true);
        }

        // INVALID_ROUTE gets its own message; every other code falls back to the generic
        // route-not-calculated error.
        if (error == RouteError.INVALID_ROUTE) {
            notifyError(R.string.navigation_invalid_route_title, R.string.navigation_invalid_route_msg, TrackingScreen.INVALID_ROUTE_WARNING);
        } else {
            showRouteNotCalculated();
        }
    }

    @Override
    public final void cancel() {
        new StringBuilder("onItineraryCalculationCancelled e:").append(state);
        // Listeners are not notified of this change.
        state = ItineraryState.READY;
        awaitingCalculation = false;
    }

    @Override
    public final void setCancelable(boolean onReroute) {
        new StringBuilder("onRouteCalculationWillStart e:").append(state);
        // Only a fresh calculation pauses tracking; the matching endPause is in the non-reroute
        // branch of showRouteWithOptions.
        state = onReroute ? ItineraryState.REROUTING : ItineraryState.CALCULATING_ROUTE;
        notifyListeners();
        if (!onReroute) {
            navigator.beginPause();
        }
    }

    @Override
    public final void updateProgress(int step, int percentage, boolean onReroute) {
        new StringBuilder("onRouteCalculationProgress ").append(percentage).append(" e:").append(state);
        // Example: a CALCULATE_ROUTE call followed by a GENERATE_INSTRUCTIONS call switches the
        // message and sets GENERATING_INSTRUCTIONS, or REROUTING when rerouting. An unknown step
        // is recorded but leaves the message unchanged.
        if (currentStep != step) {
            if (step == RouteProgress.CALCULATE_ROUTE) {
                progress.messageResId = R.string.navigation_calculate_route_progress;
            } else if (step == RouteProgress.GENERATE_INSTRUCTIONS) {
                progress.messageResId = R.string.navigation_generate_instructions_progress;
                state = onReroute ? ItineraryState.REROUTING : ItineraryState.GENERATING_INSTRUCTIONS;
            } else if (step == RouteProgress.ALTERNATIVES) {
                progress.messageResId = R.string.navigation_alternative_routes_calculation_progress;
            }
            currentStep = step;
        }
        // The percentage is stored and listeners are notified on every call, even when the step is
        // unchanged.
        progress.setProgress(percentage);
        notifyListeners();
    }

    @Override
    public final void showRouteWithOptions(boolean onReroute, Itinerary info) {
        new StringBuilder("onItineraryCalculationFinished e:").append(state);
        // A null result is ignored entirely: no state change, no endPause and no notification.
        if (info != null) {
            // The primary result always goes into slot 0.
            alternatives[0] = RoadbookSummary.fromRouteInfo(info);
            if (onReroute) {
                state = ItineraryState.NAVIGATION;
            } else {
                final RoadbookSummary active = alternatives[0];

                navigator.endPause();
                state = ItineraryState.CALCULATION_DONE;

                // Each notification is enqueued only when avoidUnpaved is set and both the checked
                // summary flag and the paired avoid option are true.
                if (avoidOptions.avoidUnpaved && active != null) {
                    if (active.hasFerries && avoidOptions.avoidTolls) {
                        Application.getNotificationCenter().enqueue(NotificationData.createWithIcon(R.string.navigation_routeplanner_notification_title, R.string.navigation_routeplanner_unable_avoid_ferries, R.attr.ferries_notification_icon));
                    }
                    if (active.hasHighways && avoidOptions.avoidHighways) {
                        Application.getNotificationCenter().enqueue(NotificationData.createWithIcon(R.string.navigation_routeplanner_notification_title, R.string.navigation_routeplanner_unable_avoid_highways, R.attr.highways_notification_icon));
                    }
                    if (active.hasTolls && avoidOptions.avoidFerries) {
                        Application.getNotificationCenter().enqueue(NotificationData.createWithIcon(R.string.navigation_routeplanner_notification_title, R.string.navigation_routeplanner_unable_avoid_tolls, R.attr.tolls_notification_icon));
                    }
                }
            }
            notifyListeners();
        }
    }

    @Override
    public final void setProgressVisible(boolean visible) {
        // Visible reports route-not-calculated and then attempts a reroute, which onRerouting only
        // does from CALCULATION_DONE or NAVIGATION. Hidden only cancels the pending automatic
        // start.
        if (visible) {
            showRouteNotCalculated();
            onRerouting();
        } else {
            awaitingCalculation = false;
        }
    }

    @Override
    public final void showRoute(Itinerary info) {
        // The alternative starting to calculate gets an empty placeholder in its slot, so
        // showUnavailable will not consider the set complete until it reports back.
        alternatives[info.getIndex()] = RoadbookSummary.empty();
        notifyListeners();
        new StringBuilder("onRouteAlternativeCalculationStarted ").append(info.getIndex());
    }

    @Override
    public final void showUnavailable(Itinerary info) {
        final RoadbookSummary summary = RoadbookSummary.fromRouteInfo(info);
        alternatives[info.getIndex()] = summary;

        boolean routesCompleted = true;
        // The loop stops at the first slot whose fromRoute is false. The state therefore becomes
        // CALCULATION_DONE only when every slot holds a computed summary.
        for (RoadbookSummary alternative : alternatives) {
            routesCompleted = alternative.fromRoute;
            if (!routesCompleted) {
                break;
            }
        }

        if (routesCompleted) {
            state = ItineraryState.CALCULATION_DONE;
        }
        notifyListeners();
        new StringBuilder("onRouteAlternativeCalculationFinished ").append(info.getIndex());
    }

    /**
     * Starts navigating the calculated itinerary.
     *
     * @param followItinerary - True will only follow the itinerary, false will start navigation services.
     * @return true if navigation was started, false otherwise.
     */
    public final synchronized boolean startNavigation(boolean followItinerary) {
        final boolean started;
        // The else branch runs only when real navigation is requested while navigating a
        // demonstration. It stops the demonstration and starts services, reporting success without
        // calling clearInactive.
        if (followItinerary || !isNavigating() || !NavigationManager.instance.isDemonstrating()) {
            cancelCalculation();
            started = NavigationManager.instance.clearInactive();
            // If clearInactive returns false, state and alternatives stay untouched and no
            // notification is sent.
            if (started) {
                state = ItineraryState.NAVIGATION;

                // Keeps the summary of the itinerary the engine now treats as active and moves it
                // to slot 0. All other slots become empty.
                final RoadbookSummary active = alternatives[NavigationManager.instance.getActiveItinerary().getIndex()];
                resetAlternatives();
                alternatives[0] = active;

                if (followItinerary) {
                    NavigationManager.instance.startDemonstration();
                } else {
                    startNavigationServices();
                }
                notifyListeners();
            }
        } else {
            NavigationManager.instance.stopDemonstration();
            startNavigationServices();
            started = true;
        }
        return started;
    }

    private void startNavigationServices() {
        // Switches GPS to navigation mode, starts engine guidance and opens a tracking session.
        // showRouteFragments ends that session.
        Application.getGpsManager().applyMode(TrackingMode.NAVIGATION);

        NavigationManager.instance.navigateItinerary();

        navigator.beginSession();

        // Navigation stats, which include the origin, are sent only when the setting is enabled.
        if (AppSettings.navigationSettings.sendNavigationStats.isEnabled()) {
            PlaceSearcher.getInstance().trackNavigation(origin);
        }
    }

    public final synchronized void addListener(ItineraryListener listener) {
        listeners.add(listener);
        // The first snapshot is delivered synchronously on the caller's thread, using copies of
        // progress and alternatives, before any posted notification.
        listener.onStateChanged(state, new ProgressInfo(progress), new ArrayList<>(Arrays.asList(alternatives)));
    }

    public final void removeListener(ItineraryListener listener) {
        listeners.remove(listener);
    }

    final void notifyListeners() {
        // Alternatives are copied now, while ListNotifier reads state and progress only when it
        // runs on the main thread.
        final ArrayList alternativeList = new ArrayList<>(Arrays.asList(alternatives));
        mainHandler.post(new ListNotifier(this, alternativeList));
    }

    public final void clearItinerary() {
        awaitingCalculation = false;
        // Guards against concurrent clears. A second call while CLEARING starts no task, and
        // clearItineraryNow's final READY reopens the guard.
        if (state != ItineraryState.CLEARING) {
            state = ItineraryState.CLEARING;
            new ClearItineraryTask(this).execute();
        }
    }

    final void clearItineraryNow() {
        new StringBuilder("clearItinerary e:").append(state);

        state = ItineraryState.CLEARING;

        // Cancelling comes before stopping navigation and resetting data, so a late calculation
        // cannot refill the alternatives just reset.
        cancelCalculation();

        TrafficManager.instance.setAltColors(false);

        resetAlternatives();

        NavigationManager.instance.stopNavigation();

        // Stored route values in the location settings are reset to fixed defaults.
        final Preferences prefs = AppSettings.locationSettings.level;
        prefs.setScale(4294967296f);
        prefs.setVolume(4294967296f);
        prefs.setName("");
        prefs.setToken("");
        prefs.setIndex(0);

        // The READY notification sent below is what RouteClearingFragment waits for.
        state = ItineraryState.READY;

        Application.getGpsManager().applyMode(TrackingMode.FREEROAD);

        notifyListeners();
    }

    @Override
    public final void setLoading(boolean loading) {
        // Only false has an effect; there is no listener notification.
        if (!loading) {
            state = ItineraryState.CALCULATING_ALTERNATIVES;
        }
    }

    public final ItineraryState getState() {
        return state;
    }

    public final void showRouteFragments(boolean resumeNavigation, boolean notifyClearing) {
        // Ends the tracking session and cancels any pending automatic start before the UI is
        // rebuilt.
        navigator.endSession();
        awaitingCalculation = false;

        // With the free-road screen already at the root, only the clearing popup is shown above
        // the bottom fragment. Otherwise the free-road screen replaces everything, optionally
        // followed by the not-calculated popup, then the clearing popup, all in one
        // dismissAndShow.
        if (FragmentNavigator.getRootFragment() instanceof FreeroadFragment) {
            fragmentManager.show(RouteClearingFragment.class, RouteClearingFragment.createArguments(resumeNavigation, false), ShowMode.DISMISS_ALL_BUT_BOTTOM);
        } else {
            final List<FragmentTransition.Transition> transitions = new ArrayList<>();
            transitions.add(FragmentNavigator.createShowTransition(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT));
            if (notifyClearing) {
                transitions.add(FragmentNavigator.createShowTransition(PopupFragment.class, PopupFragment.buildArgs(Application.getMapActivity().getString(R.string.navigation_route_not_calculated_title),
                        Application.getMapActivity().getString(R.string.navigation_route_not_calculated_msg),
                        Application.getMapActivity().getString(R.string.ok_btn),
                        MenuEntry.GO_TO, TrackingScreen.ROUTE_NOT_CALCULATED, 1)));
            }
            transitions.add(FragmentNavigator.createShowTransition(RouteClearingFragment.class, RouteClearingFragment.createArguments(resumeNavigation, false)));

            fragmentManager.dismissAndShow(transitions);
        }
    }

    public final void setOrigin(MapPoi origin) {
        this.origin = origin;
    }

    public final MapPoi getOrigin() {
        return origin;
    }

    public final void setDestination(MapPoi destination) {
        this.destination = destination;
    }

    public final MapPoi getDestination() {
        return destination;
    }

    /**
     * Besides keeping the options in memory, it persists each avoid flag to the location settings.
     */
    public final void setAvoidOptions(NavigationOptions options) {
        avoidOptions = options;
        AppSettings.locationSettings.level.setActive(options.avoidTolls);
        AppSettings.locationSettings.level.setRepeat(options.avoidHighways);
        AppSettings.locationSettings.level.setHidden(options.avoidFerries);
        AppSettings.locationSettings.level.setVisible(options.avoidUnpaved);
    }

    public final NavigationOptions getAvoidOptions() {
        return avoidOptions;
    }

    public final void startRoute(RoutePointType type, MapPoi poi, boolean popup, boolean isEvPoi) {
        // Quick routes keep awaitingCalculation, since their calculateRoute call sets it to true.
        if (type != RoutePointType.QUICK_ROUTE) {
            awaitingCalculation = false;
        }

        Application.getMapActivity().hideTooltip();

        // Origin selection only delivers the point to an open RouteOptionsFragment and dismisses
        // it. Nothing happens if none is open.
        if (type == RoutePointType.ORIGIN) {
            // get current fragment and update origin MapPoi
            final RouteOptionsFragment fragment = FragmentNavigator.findFragment(RouteOptionsFragment.class);
            if (fragment != null) {
                final Bundle result = new Bundle();
                result.putSerializable("origin", poi);

                fragment.deliverResult(result);

                fragmentManager.dismissFragment(fragment);
            }
        } else {
            SearchHistory.saveResult(poi);

            if (type == RoutePointType.QUICK_ROUTE) {
                // remove all fragments
                fragmentManager.popToRoot();

                // Replaces the route with the chosen point as origin and no destination, then
                // calculates with automatic navigation.
                destination = null;
                origin = poi;
                calculateRoute(true);

                if (!isNavigating()) {
                    fragmentManager.show(MapNavigationFragment.class, MapNavigationFragment.newArguments(false), ShowMode.DISMISS_EVERY_FRAGMENT);
                }
            } else if (isNavigating()) {
                fragmentManager.show(NewRouteWarningFragment.class, NewRouteWarningFragment.createSearchArguments(poi, isEvPoi));
            } else {
                destination = null;

                origin = poi;

                // popup opens MyRouteFragment; otherwise navigation start is tracked and
                // RouteOptionsFragment is shown.
                if (popup) {
                    fragmentManager.show(MyRouteFragment.class, MyRouteFragment.createArguments(isEvPoi), ShowMode.ON_TOP);
                } else {
                    // Tracking origin
                    Tracker2.trackNavigationStart(poi);
                    fragmentManager.show(RouteOptionsFragment.class, RouteOptionsFragment.createArguments(true, isEvPoi), ShowMode.ON_TOP);
                }
            }
        }
    }

    public final void markReady() {
        // Sets READY without notifying listeners.
        state = ItineraryState.READY;
    }

    @Override
    public final void onRerouting() {
        // Reroutes only when a route is done or guidance is active. The active itinerary is
        // recalculated with a reroute-mode waiter and the engine monitor.
        if (state == ItineraryState.CALCULATION_DONE || state == ItineraryState.NAVIGATION) {
            final Itinerary cState = NavigationManager.instance.getActiveItinerary();
            final RouteResultWaiter callback = new RouteResultWaiter(cState, true);
            callback.reset();
            cState.recalculate(callback, "ReRoute", NavigationManager.instance.getMonitor());
            callback.hideProgress();
        }
    }

    public static RouteOptions getCurrentRoute() {
        return NavigationManager.instance.getRouteObserver().getInfo();
    }

    public final boolean isNavigating() {
        // REROUTING counts as navigating, so startRoute and startNavigation treat it like
        // NAVIGATION.
        return state == ItineraryState.NAVIGATION || state == ItineraryState.REROUTING;
    }

    public final boolean isSettled() {
        return state.settled;
    }

    public final boolean isBusy() {
        return state.busy;
    }
}
