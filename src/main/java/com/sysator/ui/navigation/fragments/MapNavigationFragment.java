/*
 * Runs the map screen during turn-by-turn guidance. It stacks footer bars for re-route progress,
 * the traffic alternative, an optional category bar and the location bar, and adds lane, route
 * info, traffic, parking and speed-limit widgets, all kept in step with navigation updates.
 * onNavigationInfo compares each incoming RouteOptions with the last one held in info and touches
 * only the widgets whose field changed, while onAlert feeds speed camera data into the location
 * bar. Follow mode is switched by setNavigationActive and switched back on after an idle delay
 * through idleHandler. Listeners are registered in onResume and removed in onPause, which also
 * records the destination while navigating.
 */
package com.sysator.ui.navigation.fragments;

import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysator.common.base.Callback;
import com.sysator.common.base.SimpleTask;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.navigation.routing.RouteOptions;
import com.sysator.common.services.cor3.navigation.routing.SpeedCameraType;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.cor3.navigation.AlertListener;
import com.sysator.common.services.cor3.navigation.NameCallback;
import com.sysator.common.services.cor3.navigation.NavigationInfoListener;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.recents.SearchHistory;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.history.HistoryEntry;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.soundplayer.ActionCallback;
import com.sysator.soundplayer.SoundManagerListener;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigationDrawer;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ScrollPopupFragment;
import com.sysator.ui.freeroad.FreeroadBaseFragment;
import com.sysator.ui.go_to.details.PointDetailsFragment;
import com.sysator.ui.go_to.places2.GoToParkAroundFragment;
import com.sysator.ui.navigation.guidance.LaneParser;
import com.sysator.ui.navigation.guidance.ManeuverUtils;
import com.sysator.ui.widgets.BoundsProvider;
import com.sysator.ui.widgets.CategoryMenuBar;
import com.sysator.ui.widgets.CategorySelectionListener;
import com.sysator.ui.widgets.bar.LocationMode;
import com.sysator.ui.widgets.buttons.ImageButton;
import com.sysator.ui.widgets.navigation.InfoField;
import com.sysator.ui.widgets.navigation.NavigationLocationBar;
import com.sysator.ui.widgets.navigation.ReRouteProgressWidget;
import com.sysator.ui.widgets.navigation.RouteInfoToggleWidget;
import com.sysator.ui.widgets.navigation.RouteLaneAssistantWidget;
import com.sysator.ui.widgets.navigation.SignpostData;
import com.sysator.ui.widgets.navigation.SignpostView;
import com.sysator.ui.widgets.navigation.TrafficAlternativeBar;
import com.sysator.ui.widgets.navigation.VoidListener;
import com.sysator.ui.widgets.navigation.traffic.TrafficWidget;
import com.sysator.ui.widgets.navigation.traffic.TrafficWidgetListener;
import com.sysator.utils.string.DistanceFormatter;

import java.util.ArrayList;
import java.util.List;

public class MapNavigationFragment extends FreeroadBaseFragment implements AlertListener, NavigationInfoListener, ItineraryListener,
                                                                       BoundsProvider, TrafficWidgetListener {

    /**
     * The followTimeout setting is read as whole seconds and turned into milliseconds, so a value
     * of 10 gives 10000 ms. Being static final, it is computed once when the class loads, and
     * later changes to the setting do not reach it.
     */
    static final long idleDelayMs = 1000 * Integer.valueOf(AppSettings.locationSettings.followTimeout.get());
    /**
     * Message code that alternativeHandler reacts to. It is static and not final, so every
     * instance shares the same value.
     */
    static int alternativeMessage = 2;
    /**
     * Shared by all instances and bound to the main looper. It carries hideAlternativeTask, and
     * onWidgetSelected clears everything queued on it.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Order is priority: index 0 (re-route progress) outranks the later bars, and the last entry,
     * the location bar, is the fallback that setSheetContent forces visible when nothing else is.
     */
    private final List<View> footerWidgets = new ArrayList<>();
    private ViewGroup routeView;
    /**
     * The bar currently handed to the drawer. After onCreateView it is always one of
     * footerWidgets.
     */
    private View footerWidget = null;
    NavigationLocationBar locationBar;
    ReRouteProgressWidget reRouteWidget;
    private RouteLaneAssistantWidget laneAssistantWidget;
    private RouteInfoToggleWidget routeInfoWidget;
    private TrafficWidget trafficWidget;
    private ViewGroup speedLimitSignContainer;
    private TextView speedLimitText;
    CategoryMenuBar secondaryBar;
    SignpostData signpostContents;

    boolean signpostWasShown = false;
    private boolean nearDestination = false;
    private boolean parkingForced = false;
    private boolean trafficWidgetExpanded = false;
    private boolean footerPaddingApplied = false;
    private boolean routeWidthApplied = false;
    ImageButton parkingButton;
    boolean parkingAnimating = false;
    View demoRunningLabel;
    private View demoRunningLabelContainer;
    private boolean compassMode = false;
    /**
     * Filled in onCreateView and passed with textStyles to every DistanceFormatter call, so both
     * arrays must be set before the first navigation update is shown.
     */
    private int[] textSizes = new int[2];
    private int[] textStyles = new int[2];
    private boolean followNavigation = true;
    /**
     * -1 means no camera speed limit is known; any other value is the limit that
     * updateSpeedCameraVisibility compares the current speed against.
     */
    private float speedCameraRestriction = -1f;
    /**
     * True only when the fragment was created without saved state, so show() presents the safety
     * warning or GPS check once per fresh creation and not after a recreation.
     */
    private boolean firstResume = true;
    TrafficAlternativeBar alternativeRouteWidget;
    /**
     * Drops the traffic itinerary and hides the alternative bar, letting setSheetContent pick the
     * next visible footer. It is posted on mainHandler 10 s after resume and after a traffic name
     * arrives.
     */
    final Runnable hideAlternativeTask = new Runnable() {
        @Override
        public void run() {
            NavigationManager.instance.clearTrafficItinerary();
            setSheetContent(alternativeRouteWidget);

        }
    };
    /**
     * Uses the looper of the thread that creates the fragment. A message arrives only 5 s after
     * onNavigationInfo saw a speed at or under the ad threshold, and it pauses the ad view.
     */
    private final Handler alternativeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == alternativeMessage) {
                if (adsView != null) {
                    adsView.pause();
                }
            }
        }
    };

    MapPoi route;
    boolean fromMappy = false;
    private boolean twoColumnLayout = false;

    /**
     * Message 1 turns follow mode back on once idleDelayMs has passed without it. While the
     * fragment is not the visible top fragment the message re-queues itself, and once the activity
     * is gone it is dropped. Other methods also post plain runnables to this handler.
     */
    final Handler idleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                if (msg.what == 1) {
                    // Follow mode comes back only when this fragment is both visible and at the
                    // top of the navigator; a popup above it postpones the restore.
                    if (isTopVisible() && FragmentNavigator.getInstance().getTopFragment() == MapNavigationFragment.this) {
                        locationBar.setMode(LocationMode.MY_LOCATION);
                        alternativeRouteWidget.setMode(LocationMode.MY_LOCATION);
                        setNavigationActive(true, true);
                        Application.getMapActivity().hideTooltip();
                    } else {
                        // Retry after another full delay instead of giving up.
                        idleHandler.sendEmptyMessageDelayed(1, idleDelayMs);
                    }
                }
            } else {
                // Fragment is detached, so remove any queued restore to stop it from running
                // against a dead view.
                idleHandler.removeMessages(1);
            }

        }
    };

    /**
     * Closing the safety warnings popup turns that setting off so it is not shown again, then runs
     * the GPS check. Returning from point details leaves the map unfollowed for the next onResume.
     * Results with no ResultFragmentName string are not guarded against.
     */
    @Override
    public void onResultReceived(Bundle result) {
        if (result != null) {
            String resultFragmentName = result.getString("ResultFragmentName");

            if (resultFragmentName.equals(ScrollPopupFragment.class.getName())) {
                AppSettings.locationSettings.safetyWarnings.set(false);
                openMainMenuIfIdle();
            } else if (PointDetailsFragment.class.getName().equals(resultFragmentName)) {
                followNavigation = false;
            }
        }
    }

    /**
     * Builds the arguments onCreate expects; the flag is later passed to the tracker calls.
     */
    public static Bundle newArguments(boolean fromMappy) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromMappy", fromMappy);
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without an origin the route fragments are asked to close, but creation still goes on and
        // route stays null for the tracking and history calls below.
        route = ItineraryController.getInstance().getOrigin();

        if (route == null) {
            ItineraryController.getInstance().showRouteFragments(false, false);
        }

        // getArguments must not be null here, so the fragment must be created with arguments such
        // as those from newArguments.
        fromMappy = getArguments().getBoolean("fromMappy", false);

        // Restores what onSaveInstanceState wrote; the footer index and alternative text are
        // restored later in onCreateView.
        if (savedInstanceState != null) {
            followNavigation = savedInstanceState.getBoolean("followNavigationMonitor");
            signpostContents = (SignpostData) savedInstanceState.getSerializable("signpostContents");
            signpostWasShown = savedInstanceState.getBoolean("signpostWasShown");
            trafficWidgetExpanded = savedInstanceState.getBoolean("trafficWidgetIsExpanded");
            compassMode = savedInstanceState.getBoolean("compassMode");
        } else {
            compassMode = false;
        }

        // Only a fresh creation counts as the first resume; a restored fragment skips the warning
        // popup.
        firstResume = savedInstanceState == null;

        // The sound manager calls back when an instruction has been spoken. The signpost is then
        // marked as shown and redrawn on the main thread, but only while resumed. onDestroy clears
        // this listener.
        SoundManagerListener.setListener(new ActionCallback() {
            @Override
            public void onUpdated() {
                signpostWasShown = true;
                idleHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isResumed()) {
                            refreshSignpost();
                        }
                    }
                });
            }
        });

    }

    @Override
    public void onStart() {
        super.onStart();
        // The ad view is attached for the started period and detached in onStop before the base
        // class stops.
        if (adsView != null) {
            adsView.attach();
        }
    }

    @Override
    public void onStop() {
        if (adsView != null) {
            adsView.detach();
        }
        super.onStop();
    }

    @Override
    protected TrackingScreen getScreenType() {
        // Demo runs are tracked as a separate screen from real navigation.
        return NavigationManager.instance.isDemonstrating() ? TrackingScreen.DEMO_RUNNING : TrackingScreen.NAVIGATION;
    }

    @Override
    public void onDestroy() {
        SoundManagerListener.setListener(null);
        super.onDestroy();
    }

    /**
     * Dead reckoning follows compassMode, which holds the value saved at the last
     * onSaveInstanceState, so a recreated screen resumes the same compass state.
     */
    @Override
    public void show() {
        super.show();

        if (compassMode) {
            Application.getGpsManager().startDeadReckoning(this);
        } else {
            Application.getGpsManager().stopDeadReckoning();
        }

        // Cleared at once so the popup or GPS check runs only on the first show.
        if (firstResume) {
            firstResume = false;
            if (AppSettings.locationSettings.safetyWarnings.get()) {
                showFragment(ScrollPopupFragment.class, PopupFragment.buildArgs(
                        getString(R.string.navigation_safety_warnings_title),
                        getString(R.string.navigation_safety_warnings_msg),
                        getString(R.string.ok_btn), MenuEntry.GO_TO, TrackingScreen.SAFETY_WARNINGS));
            } else {
                openMainMenuIfIdle();
            }
        }

        // Padding is checked without delay, since the layout may have changed while hidden.
        updateFooterPadding(false);

        // Redraws the speed field from the last stored navigation info if both speed values are
        // present.
        if (info.getScore() != null && info.getWeight() != null) {
            updateSpeedLimit(info.getWeight(), info.getScore());
        }

    }

    /**
     * Shows the GPS disabled screen when GPS is off, except during a demo, which needs no GPS.
     */
    private void openMainMenuIfIdle() {
        if (!Application.getGpsManager().isGpsEnabled() && !NavigationManager.instance.isDemonstrating()) {
            showFragment(GpsDisabledFragment.class);
        }
    }

    @Override
    public int getContentResId() {
        return RouteStatus.ROUTE_OK;
    }

    /**
     * The footer index is found by identity in footerWidgets. If footerWidget is not in the list
     * the loop ends at size and the index drops to the last entry, so with four bars and no match
     * it saves 3. compassMode is taken from the GPS manager's actual dead reckoning state, not
     * from the field. demoRunningLabelContainer must already exist, so this needs the view to have
     * been created.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("followNavigationMonitor", followNavigation);
        savedInstanceState.putBoolean("trafficWidgetIsExpanded", trafficWidgetExpanded);
        if (alternativeRouteWidget != null) {
            savedInstanceState.putString("alternativeDescription", alternativeRouteWidget.getDescriptionText());
        }

        // Remembers that the demo label was hidden by taps while its container was showing.
        if (demoRunningLabelContainer.getVisibility() != View.GONE && demoRunningLabel.getVisibility() == View.INVISIBLE) {
            savedInstanceState.putBoolean("demoRunningLabelInvsible", true);
        }

        int selectedIndex = 0;
        for (View v : footerWidgets) {
            if (v == footerWidget) {
                break;
            }
            selectedIndex++;
        }
        if (selectedIndex == footerWidgets.size()) {
            selectedIndex--;
        }

        savedInstanceState.putInt("footerWidgetIndex", selectedIndex);
        savedInstanceState.putSerializable("signpostContents", signpostContents);
        savedInstanceState.putBoolean("signpostWasShown", signpostWasShown);
        savedInstanceState.putBoolean("compassMode", Application.getGpsManager().isDeadReckoningActive());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Taken from the base implementation before this class's isLandscape override, which then
        // just returns this field for the rest of the fragment's life.
        twoColumnLayout = super.isLandscape();

        if (savedInstanceState == null) {
            // The route result is tracked only on first creation, not on a configuration change.
            Tracker2.trackRouteResult(route, fromMappy, twoColumnLayout, ItineraryController.getInstance().getDestination());
        }

        textSizes[0] = MenuButtonFactory.getStyleDimension(R.attr.large_text_size_2);
        textSizes[1] = MenuButtonFactory.getStyleDimension(R.attr.extra_small_text_size_x);
        textStyles[0] = Typeface.NORMAL;
        textStyles[1] = Typeface.BOLD;
        // New views carry no extra margin or padding, so both flags are reset to let the first
        // update apply them.
        routeWidthApplied = false;
        footerPaddingApplied = false;
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // inflate with attachToRoot true returns the root it attached to, so routeView is the body
        // container itself and the bottom margin below is set on that container.
        routeView = (ViewGroup) inflater.inflate(R.layout.route_fragment, getBodyContainer(), true);
        RelativeLayout.LayoutParams routeViewParams = (RelativeLayout.LayoutParams) routeView.getLayoutParams();
        routeViewParams.bottomMargin = MenuButtonFactory.getStyleDimension(R.attr.bottom_margin);

        locationBar = new NavigationLocationBar(getActivity(), this);
        locationBar.setVisibility(View.GONE);
        locationBar.setMode(LocationMode.MY_LOCATION);
        // The demo total is the itinerary's total distance, later used to compute the demo
        // progress in onNavigationInfo.
        locationBar.setDemoDistance((int) NavigationManager.instance.getActiveItinerary().getTotalDistance());
        locationBar.setDemoListener(this);
        // Passes the avoidUnpaved avoid option to both bars as the location mode, then starts
        // following and schedules the idle restore.
        locationBar.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean mode = ItineraryController.getInstance().getAvoidOptions().avoidUnpaved;
                locationBar.updateLocationMode(mode);
                alternativeRouteWidget.updateLocationMode(mode);
                setNavigationActive(true, true);
            }
        });
        // Tracks the search result and closes the route fragments.
        locationBar.setStopClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker2.trackSearchResult(route, fromMappy, isLandscape());
                applyNavigationState(false);
            }
        });

        // The category bar exists only while the categoryBar setting is off; otherwise
        // secondaryBar is null, the secondary button is hidden and the bar is left out of
        // footerWidgets.
        if (!AppSettings.navigationSettings.categoryBar.get()) {
            secondaryBar = new CategoryMenuBar(getActivity(), new CategorySelectionListener() {
                @Override
                public boolean onCategorySelected(String id, boolean selected) {
                    // The map service decides whether the category change takes effect; its answer
                    // is returned to the bar.
                    return mapService.setCategoryVisible(id, selected);
                }

                @Override
                public void onCategoryCleared() {
                    // Hides the category bar and falls back to the next visible footer.
                    setSheetContent(secondaryBar);
                }
            });
            secondaryBar.setVisibility(View.GONE);

            locationBar.setSecondaryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the category bar; it takes over the drawer only if it ranks before the
                    // current footer.
                    clearSelection(secondaryBar);
                }
            });
        } else {
            secondaryBar = null;
            locationBar.hideSecondaryButton();
        }

        reRouteWidget = new ReRouteProgressWidget(getActivity());
        reRouteWidget.setVisibility(View.GONE);
        // Cancelling a recalculation closes the route fragments.
        reRouteWidget.setCancelListener(new VoidListener() {
            @Override
            public void notifyDone() {
                applyNavigationState(false);


            }
        });

        alternativeRouteWidget = new TrafficAlternativeBar(getActivity(), this);
        alternativeRouteWidget.setVisibility(View.GONE);
        alternativeRouteWidget.setMode(LocationMode.MY_LOCATION);
        // Same handling as the location bar's primary click, so both bars stay in the same mode.
        alternativeRouteWidget.setPrimaryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean mode = ItineraryController.getInstance().getAvoidOptions().avoidUnpaved;
                locationBar.updateLocationMode(mode);
                alternativeRouteWidget.updateLocationMode(mode);
                setNavigationActive(true, true);
            }
        });

        // Accepting the alternative cancels its auto-hide, hides the bar and reloads the route.
        alternativeRouteWidget.setOkClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainHandler.removeCallbacks(hideAlternativeTask);
                setSheetContent(alternativeRouteWidget);
                NavigationManager.instance.reloadRoute();
            }
        });

        // Rebuilt on every view creation. The add order sets the priority used by clearSelection
        // and setSheetContent.
        footerWidgets.clear();
        footerWidgets.add(reRouteWidget);
        footerWidgets.add(alternativeRouteWidget);

        if (!AppSettings.navigationSettings.categoryBar.get()) {
            footerWidgets.add(secondaryBar);
        }

        footerWidgets.add(locationBar);

        // A saved index picks the bar shown before recreation; a fresh start uses the last entry,
        // the location bar.
        int selectedIndex;

        if (savedInstanceState != null) {
            selectedIndex = savedInstanceState.getInt("footerWidgetIndex");
        } else {
            selectedIndex = footerWidgets.size() - 1;
        }

        footerWidget = footerWidgets.get(selectedIndex);
        // footerWidget already equals the argument, so clearSelection only makes it visible and
        // does not call setDrawerContent here.
        clearSelection(footerWidget);

        ViewStub rightViewStub = routeView.findViewById(R.id.stub_right_container);
        rightViewStub.setLayoutResource(R.layout.route_fragment_right_container);
        rightViewStub.inflate();

        parkingButton = routeView.findViewById(R.id.image_button_parking_button);
        parkingButton.setIconResource(R.attr.parking_navigation_icon);
        parkingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NavigationController.instance.setTarget(RoutePointType.QUICK_ROUTE);
                showFragment(GoToParkAroundFragment.class);
            }
        });
        parkingButton.setBackgroundResource(R.drawable.selector_parking_button);

        // In one column the parking button sits above the bottom row area, lifted by two row
        // heights plus one cell margin.
        if (!twoColumnLayout) {
            RelativeLayout.LayoutParams parkingLayoutParams = (RelativeLayout.LayoutParams) parkingButton.getLayoutParams();
            parkingLayoutParams.bottomMargin = MenuButtonFactory.getStyleDimension(R.attr.two_rows_height) + MenuButtonFactory.getStyleDimension(R.attr.cell_margin);
        }

        laneAssistantWidget = routeView.findViewById(R.id.route_lane_assistant_widget_lanes);
        laneAssistantWidget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the lane widget opens the maneuver screen with default arguments.
                showFragment(ManeuverFragment.class, ManeuverFragment.createDefaultArguments());
            }
        });
        routeInfoWidget = routeView.findViewById(R.id.route_info_toggle_widget_info);

        speedLimitSignContainer = routeView.findViewById(R.id.speed_limit_sign_container);
        speedLimitText = speedLimitSignContainer.findViewById(R.id.speed_limit_sign_text);

        final RelativeLayout.LayoutParams speedContainerParams = (RelativeLayout.LayoutParams) speedLimitSignContainer.getLayoutParams();
        // The speed limit sign is pinned to the bottom; its right margin is managed by
        // updateSpeedLimitMargin.
        speedContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        trafficWidget = routeView.findViewById(R.id.traffic_bar_traffic);
        // Starts at zero until the first distance update arrives in onNavigationInfo.
        trafficWidget.setDistanceToDestination(0f);
        trafficWidget.setListener(this);

        // The traffic bar needs traffic data, the traffic bar alert setting and the avoidUnpaved
        // option all true. It is restored collapsed unless it was saved expanded.
        boolean showTrafficWidget = AppSettings.displaySettings.isTrafficAvailable() && AppSettings.locationSettings.alerts.isTrafficBarEnabled() &&
                ItineraryController.getInstance().getAvoidOptions().avoidUnpaved;
        if (showTrafficWidget) {
            trafficWidget.setVisibility(View.VISIBLE);
            trafficWidget.setCollapsed(!trafficWidgetExpanded);
        } else {
            trafficWidget.setVisibility(View.GONE);
        }

        // Applies the initial parking visibility before the first navigation update.
        updateParkingButton();

        if (savedInstanceState != null && alternativeRouteWidget != null) {
            alternativeRouteWidget.setDescriptionText(savedInstanceState.getString("alternativeDescription"));
        }

        updateSpeedLimitMargin(false);

        demoRunningLabelContainer = routeView.findViewById(R.id.demo_running_label_container);
        // The demo label area appears only during a demo with the demo label feature enabled.
        demoRunningLabelContainer.setVisibility(NavigationManager.instance.isDemonstrating() &&
                AppSettings.navigationSettings.features.isDemoLabelEnabled() ? View.VISIBLE : View.GONE);
        demoRunningLabel = routeView.findViewById(R.id.demo_running_label);
        // Keeps the label hidden after recreation if the user had hidden it.
        if (NavigationManager.instance.isDemonstrating() && savedInstanceState != null && savedInstanceState.getBoolean("demoRunningLabelInvsible", false)) {
            hideDemoLabel();
        }

        // Five quick taps on the container toggle the demo label.
        demoRunningLabelContainer.setOnTouchListener(new View.OnTouchListener() {

            // The first touch down starts a 1.5 s reset. Touches 1 to 4 raise the count to 4; the
            // fifth sees 4, cancels the reset, zeroes the count and toggles the label. A pause
            // over 1.5 s starts the count again.
            private int tapCount = 0;

            private final Handler resetHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    tapCount = 0;
                }
            };

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (tapCount == 0) {
                        resetHandler.sendEmptyMessageDelayed(0, 1500L);
                    }

                    if (tapCount < 4) {
                        tapCount++;
                    } else {
                        resetHandler.removeCallbacksAndMessages(null);
                        tapCount = 0;
                        if (demoRunningLabel.getVisibility() == View.INVISIBLE) {
                            demoRunningLabel.setVisibility(View.VISIBLE);
                            locationBar.refreshContainer(true);
                        } else if (demoRunningLabel.getVisibility() == View.VISIBLE) {
                            hideDemoLabel();
                        }
                    }
                    // Only touch down is consumed; other events go on to the view.
                    return true;
                }
                return false;
            }
        });

        // The compass calibration popup is added to the root view returned by the base class, not
        // to the route layout.
        inflater.inflate(R.layout.calibrate_compass_popup, (ViewGroup) view, true);
        compassPopup = view.findViewById(R.id.compass_calibration_popup);

        return view;
    }

    /**
     * Hiding leaves the space in place (INVISIBLE) and tells the location bar to refresh its
     * container.
     */
    void hideDemoLabel() {
        demoRunningLabel.setVisibility(View.INVISIBLE);
        locationBar.refreshContainer(false);
    }

    /**
     * Two-column layout only. While near the destination or with the traffic widget expanded, the
     * speed limit sign gets a right margin of one column width plus two cell margins. Adding the
     * margin is immediate; with delayed true, removing it is postponed 500 ms. The postponed run
     * re-checks the state, so if the margin is needed again by then nothing changes. The local
     * named applyImmediately is true exactly in the postponed case.
     */
    private void updateSpeedLimitMargin(boolean delayed) {
        if (twoColumnLayout) {
            boolean showMargin = nearDestination || trafficWidgetExpanded;

            if (routeWidthApplied != showMargin) {
                int margin = 0;
                if (showMargin) {
                    margin = MenuButtonFactory.getStyleDimension(R.attr.two_columns_width) + MenuButtonFactory.getStyleDimension(R.attr.two_cell_margin);
                }

                final boolean applyImmediately = !showMargin && delayed;

                if (!applyImmediately) {
                    routeWidthApplied = showMargin;
                    final RelativeLayout.LayoutParams speedContainerParams = (RelativeLayout.LayoutParams) speedLimitSignContainer.getLayoutParams();
                    speedContainerParams.rightMargin = margin;
                } else {
                    idleHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) {
                                updateSpeedLimitMargin(false);
                            }
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * Runs once the layout is measured. In one column the traffic widget's height loses the bottom
     * row area; in two columns its right offset is one column width plus a cell margin.
     */
    @Override
    protected void onLayoutReady() {
        int height = routeView.getMeasuredHeight();
        int trafficMargin = 0;
        if (twoColumnLayout) {
            trafficMargin = MenuButtonFactory.getStyleDimension(R.attr.two_columns_width) + MenuButtonFactory.getStyleDimension(R.attr.cell_margin);
        } else {
            height -= MenuButtonFactory.getStyleDimension(R.attr.two_rows_height) + MenuButtonFactory.getStyleDimension(R.attr.cell_margin);
        }

        trafficWidget.setMaxHeight(height);
        trafficWidget.setRightOffset(trafficMargin);
    }

    /**
     * Static, so it needs no view; true shows the route fragments and false closes them.
     */
    private static void applyNavigationState(boolean active) {
        ItineraryController.getInstance().showRouteFragments(active, false);
    }

    @Override
    protected void setupActionBar() {
        setTitle(getActivity().getString(R.string.map_current_street_unknown), 0);
        actionBar.clearOverlay();
        // With menuHandle on, the left icon is cleared; otherwise the main menu handle icon is
        // shown.
        if (AppSettings.navigationSettings.menuHandle.get()) {
            actionBar.setLeftIcon(0);
        } else {
            actionBar.setLeftIcon(R.attr.main_menu_handle_icon);
        }
        // Redraws any pending signpost into the fresh action bar.
        refreshSignpost();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing is registered while a fragment level change is pending.
        if (!FragmentNavigator.getInstance().hasPendingLevel()) {
            // If guidance has stopped while away, the route fragments are closed instead of
            // resumed.
            if (!NavigationManager.instance.isNavigating()) {
                applyNavigationState(false);
            } else {
                TrafficManager.instance.setAltColors(true);
                // Restores the follow state saved or last set, and starts the idle restore timer.
                setNavigationActive(followNavigation, true);
                ItineraryController.getInstance().addListener(this);

                if (AppSettings.displaySettings.isTrafficAvailable()) {
                    TrafficManager.instance.getConnectionObserver().addListener(trafficWidget);
                    TrafficManager.instance.getEventsObserver().addListener(trafficWidget);
                }
                NavigationManager.instance.getAlertObserver().addObserver(this);

                // Removing first keeps only one auto-hide queued; the alternative bar hides 10 s
                // after resume.
                mainHandler.removeCallbacks(hideAlternativeTask);
                mainHandler.postDelayed(hideAlternativeTask, 10000);
            }
        }
    }

    @Override
    protected View getDefaultContent() {
        return footerWidget;
    }

    @Override
    public void onPause() {
        // Mirrors onResume, removing the same listeners whether or not they were added.
        ItineraryController.getInstance().removeListener(this);
        NavigationManager.instance.getAlertObserver().removeObserver(this);

        mainHandler.removeCallbacks(hideAlternativeTask);

        if (AppSettings.displaySettings.isTrafficAvailable()) {
            TrafficManager.instance.getConnectionObserver().removeListener(trafficWidget);
            TrafficManager.instance.getEventsObserver().removeListener(trafficWidget);
        }

        // The destination is stored only for real guidance, never in a demo, and not while a level
        // change is pending.
        if (!FragmentNavigator.getInstance().hasPendingLevel() &&
                ItineraryController.getInstance().isNavigating() && !NavigationManager.instance.isDemonstrating()) {
            // A recent that is not stored keeps its record in itself; another kind of point that
            // gives no record (a geocoder address) leaves the saved place. The time is stored in
            // whole seconds.
            HistoryEntry entry = SearchHistory.toRecord(route);
            if (entry == null && route instanceof SearchItem) {
                entry = (HistoryEntry) ((SearchItem) route).getValue();
            }

            if (entry != null) {
                AppSettings.locationSettings.savedDestination.setLongitude(entry.getLongitude());
                AppSettings.locationSettings.savedDestination.setLatitude(entry.getLatitude());
                AppSettings.locationSettings.savedDestination.setSubtitle(entry.getSubtitle());
                AppSettings.locationSettings.savedDestination.setAddress(entry.getPostalCode());
            }

            // The timestamp is written even when no record was found, and is cast to int seconds.
            AppSettings.locationSettings.savedDestination.setTimestamp((int) (System.currentTimeMillis() / 1000));
        }

        super.onPause();
    }

    @Override
    public void goBack() {
        // Back toggles the navigation drawer instead of leaving the screen.
        NavigationDrawer.instance.toggleDrawer();
    }

    @Override
    public void onActionBarBack() {
        // The action bar back button opens the roadbook.
        navigationState.show(RoadbookFragment.class, null);
    }

    /**
     * The spoken instruction goes to the lane widget's description, where accessibility services
     * read it.
     */
    private void updateInstruction(RouteOptions options) {
        laneAssistantWidget.setContentDescription(options.getNote());
    }

    /**
     * Asks the navigation manager to start or stop following, then reads the state back, so
     * followNavigation reflects what the manager actually did. When following is off, any queued
     * restore is cancelled and, with delayIdle, a new one is queued; for example active false and
     * delayIdle true stops following and resumes it idleDelayMs later if the fragment is still on
     * top.
     */
    private void setNavigationActive(boolean active, boolean delayIdle) {
        boolean monitorActive = NavigationManager.instance.isFollowing();

        if (active && !monitorActive) {
            NavigationManager.instance.startFollowing();
        } else if (!active && monitorActive) {
            NavigationManager.instance.stopFollowing();
        }

        monitorActive = NavigationManager.instance.isFollowing();

        if (!monitorActive) {
            locationBar.syncModeWithSettings();
            alternativeRouteWidget.syncModeWithSettings();
            idleHandler.removeMessages(1);
            if (delayIdle) {
                idleHandler.sendEmptyMessageDelayed(1, idleDelayMs);
            }
        } else {
            locationBar.syncModeWithSettings();
            alternativeRouteWidget.syncModeWithSettings();
        }

        followNavigation = monitorActive;
    }

    /**
     * Makes selection visible and hands it to the drawer only if it ranks before the current
     * footer. With four bars, showing the re-route bar (0) over the location bar (3) switches the
     * drawer; showing the alternative bar (1) while re-route (0) is current only makes it visible,
     * and setSheetContent later picks it. A selection not in the list counts as index 0, and a
     * missing current footer as the last index.
     */
    private void clearSelection(View selection) {
        int index = 0;
        int lastIndex = footerWidgets.size() - 1;
        int currentIndex = 0;

        for (View footer : footerWidgets) {
            if (footer == footerWidget) {
                lastIndex = index;
            }
            if (footer == selection) {
                currentIndex = index;
            }
            index++;
        }

        selection.setVisibility(View.VISIBLE);

        if (currentIndex < lastIndex) {
            footerWidget = selection;
            setDrawerContent(footerWidget);
        }
    }

    /**
     * Hides content, then picks the first visible bar in priority order; if none is visible the
     * last bar is forced visible. For example, when re-route ends and the alternative bar is still
     * visible, it becomes current, otherwise the location bar does.
     */
    private void setSheetContent(View content) {
        content.setVisibility(View.GONE);

        View activeItem = null;
        for (View widget : footerWidgets) {
            if (widget.getVisibility() == View.VISIBLE) {
                activeItem = widget;
                break;
            }
        }

        if (activeItem == null) {
            activeItem = footerWidgets.get(footerWidgets.size() - 1);
            activeItem.setVisibility(View.VISIBLE);
        }

        footerWidget = activeItem;
        setDrawerContent(footerWidget);
    }

    /**
     * The alternative bar is hidden while the traffic name is requested. Clearing mainHandler
     * removes all its callbacks, including hideAlternativeTask, for every instance sharing it.
     */
    @Override
    public void onWidgetSelected(final TrafficWidget widget) {
        setSheetContent(alternativeRouteWidget);
        mainHandler.removeCallbacksAndMessages(null);
        NavigationManager.instance.requestTrafficName(new NameCallback() {
            @Override
            public void onNameReady(String name) {
                // Loading stops whether or not a name came back; with a null name the alternative
                // bar stays hidden.
                widget.stopLoading();

                if (name != null) {
                    alternativeRouteWidget.setDescriptionText(name);
                    // A name re-shows the bar and restarts its 10 s auto-hide.
                    clearSelection(alternativeRouteWidget);

                    mainHandler.removeCallbacks(hideAlternativeTask);
                    mainHandler.postDelayed(hideAlternativeTask, 10000);
                }
            }
        });
    }

    /**
     * The first calculated update replaces info and opens the route fragments without touching any
     * widget. After that, while the demo is not paused, each field is compared with the stored
     * info and only changed ones update their widgets. Fields are compared with !=, which for
     * object-typed fields compares references, so an equal value in a new object still counts as a
     * change. During a demo pause info is not replaced, so the next update is compared with older
     * data.
     */
    @Override
    public void onNavigationInfo(RouteOptions options) {

        if (options.isCalculated() && !info.isCalculated()) {
            info = options;
            applyNavigationState(true);
        } else if (!NavigationManager.instance.isDemonstrationPaused()) {
            if (info.getTag() != options.getTag()) {
                // The tag is shown as the current street; an empty tag shows the unknown street
                // text.
                String street = options.getTag();

                if (TextUtils.isEmpty(street)) {
                    actionBar.setTitleWithStyle(getActivity().getString(R.string.map_current_street_unknown), true);
                } else {
                    actionBar.setTitleWithStyle(street, true);
                }

            }
            if (info.isHidden() != options.isHidden()) {
                // isHidden is passed to the location bar as tunnel mode.
                boolean onFreeway = options.isHidden();
                locationBar.setTunnelMode(onFreeway);
            }
            // The instruction is refreshed when either the note or the code changes.
            if (info.getNote() != options.getNote() || info.getCode() != options.getCode()) {
                updateInstruction(options);
            }

            // The new penalty becomes the active itinerary's total distance; a null penalty stores
            // 0.
            if (info.getPenalty() != options.getPenalty()) {
                float cameraDistance = 0f;
                if (options.getPenalty() != null) {
                    cameraDistance = options.getPenalty();
                }
                NavigationManager.instance.getActiveItinerary().setTotalDistance(cameraDistance);
            }

            // With an exit count the lane widget shows the maneuver icon with that number and a
            // roundabout flag; without one it shows only the icon.
            if (info.getName() != options.getName() || info.getCount() != options.getCount()) {
                String maneuverId = options.getName();
                Integer exit = options.getCount();
                if (exit != null) {
                    laneAssistantWidget.setTurnNumber(ManeuverUtils.getIconRes(maneuverId), exit,
                            ManeuverUtils.isRoundaboutInstruction(maneuverId, exit));
                } else {
                    laneAssistantWidget.setManeuverIcon(ManeuverUtils.getIconRes(maneuverId));
                }
            }
            if (info.getRatio() != options.getRatio()) {
                laneAssistantWidget.setDistance(options.getRatio());
            }
            if (info.getScale() != options.getScale()) {
                laneAssistantWidget.setRouteProgress(options.getScale().floatValue());
            }

            // A limit of -1 updates the text and traffic widget but skips the near-destination
            // logic. With a parking setting of 500 and a distance of 300, the location bar enters
            // stop mode, nearDestination turns true and the event is logged on every changed
            // distance while inside the range.
            if (info.getLimit() != options.getLimit()) {
                float distance = options.getLimit();

                routeInfoWidget.setDisplayText(InfoField.DISTANCE_TO_DESTINATION, DistanceFormatter.formatDistance(distance, textSizes, textStyles),
                        distance);
                routeInfoWidget.refreshDisplay(false);
                trafficWidget.setDistanceToDestination(distance);
                if (distance != -1) {
                    if (distance <= AppSettings.locationSettings.parking.get()) {
                        locationBar.setStopMode(true);
                        nearDestination = true;
                        eventTracker.logEvent("Near destination");
                    } else {
                        locationBar.setStopMode(false);
                        nearDestination = false;
                    }

                    updateParkingButton();

                    if (NavigationManager.instance.isDemonstrating()) {
                        // In a demo the progress is total distance minus remaining distance, for
                        // example 12000 - 3000 = 9000.
                        locationBar.setDemoSpeed((int) (NavigationManager.instance.getActiveItinerary().getTotalDistance() - distance));
                    }

                }
            }
            if (info.getMargin() != options.getMargin()) {
                // One ETA value feeds both the remaining time and the arrival clock fields.
                float eta = options.getMargin();

                routeInfoWidget.setDisplayText(InfoField.REMAINING_TIME, DistanceFormatter.formatEta(eta, textSizes, textStyles), eta);
                routeInfoWidget.setDisplayText(InfoField.ARRIVAL_TIME, DistanceFormatter.formatArrivalClock(eta, textSizes, textStyles), eta);
                routeInfoWidget.refreshDisplay(false);
            }
            if (info.getScore() != options.getScore() || info.getWeight() != options.getWeight()) {
                Float speedLimit = options.getScore();
                Float speed = options.getWeight();
                // At or below the ad speed threshold a single delayed message pauses ads after 5
                // s; hasMessages keeps it from being re-queued. A faster or unknown speed cancels
                // it and stops the ads.
                if (speed != null && speed <= AppSettings.accountSettings.getAdSpeedThreshold()) {
                    if (!alternativeHandler.hasMessages(alternativeMessage)) {
                        alternativeHandler.sendEmptyMessageDelayed(alternativeMessage, 5000L);
                    }
                } else {
                    alternativeHandler.removeMessages(alternativeMessage);
                    if (adsView != null) {
                        adsView.stop();
                    }
                }

                updateSpeedLimit(speed, speedLimit);
                routeInfoWidget.refreshDisplay(false);
            }

            // A description the parser cannot handle, including a null one, raising
            // NullPointerException leaves the lane widget without lanes.
            if (info.getDescription() != options.getDescription()) {
                try {
                    laneAssistantWidget.setLanes(LaneParser.parse(options.getDescription()));
                } catch (NullPointerException ex) {
                    laneAssistantWidget.setLanes(null);
                }
            }

            // Included ids are compared by value. A change shows a signpost for the first id, or
            // none if the list is empty; an empty list with signpost data still held clears it.
            if (!info.getIncludedIds().equals(options.getIncludedIds())) {
                showSignpost(options.getIncludedIds().isEmpty() ? null : (String) options.getIncludedIds().get(0), options.getName(), options.getLabel());
            } else if (options.getIncludedIds().isEmpty() && signpostContents != null) {
                showSignpost(null, null, null);
            }

            // info is replaced only here, after every field has been compared against the previous
            // update.
            info = options;
        }
    }

    /**
     * A null or negative speed clears the speed field, and a null or negative limit shows the
     * speed in the default color. Otherwise the alert mode string decides: "true" and "OnScreen"
     * show, "false" and "OFF" hide, and any other string shows. With a limit of 50 and a speed of
     * 62 the speed is drawn in the speed limit color and the sign shows 50; a limit of 0 never
     * shows the sign. The camera highlight is refreshed in every case.
     */
    private void updateSpeedLimit(Float speed, Float speedLimit) {
        if (speed == null || speed < 0f) {
            routeInfoWidget.setDisplayText(InfoField.CURRENT_SPEED, null);
        } else if (speedLimit == null || speedLimit < 0f) {
            routeInfoWidget.setDisplayText(InfoField.CURRENT_SPEED, DistanceFormatter.formatSpeedWithColor(speed,
                    MenuButtonFactory.getColor(R.color.TEXT_DEFAULT), textSizes, textStyles));
        } else {
            String showLimits = AppSettings.locationSettings.alerts.getMode();
            boolean show = true;

            if ("true".equals(showLimits)) {
                show = true;
            } else if ("false".equals(showLimits)) {
                show = false;
            } else if ("OFF".equals(showLimits)) {
                show = false;
            } else if ("OnScreen".equals(showLimits)) {
                show = true;
            }

            if (show && speedLimit > 0 && speed > speedLimit) {
                routeInfoWidget.setDisplayText(InfoField.CURRENT_SPEED, DistanceFormatter.formatSpeedWithColor(speed,
                        MenuButtonFactory.getColor(R.color.SPEED_LIMITE), textSizes, textStyles));
                speedLimitText.setText(DistanceFormatter.formatSpeed(speedLimit, false));

                speedLimitSignContainer.setVisibility(View.VISIBLE);
            } else {
                routeInfoWidget.setDisplayText(InfoField.CURRENT_SPEED, DistanceFormatter.formatSpeedWithColor(speed,
                        MenuButtonFactory.getColor(R.color.TEXT_DEFAULT), textSizes, textStyles));
                speedLimitSignContainer.setVisibility(View.GONE);
            }

        }
        updateSpeedCameraVisibility();
    }

    private void updateSpeedCameraVisibility() {
        // Highlights when a camera limit is known and the current speed (weight) exceeds it; a
        // limit of 90 and a speed of 95 turns it on.
        locationBar.setSpeedCameraHighlight(speedCameraRestriction != -1 && info.getWeight() != null && info.getWeight() > speedCameraRestriction);
    }

    /**
     * Acts only when the signpost text differs from the held data's subtitle; a null signpost
     * never matches, so it always clears. The overlay is cleared and the shown flag reset, so new
     * data is drawn by refreshSignpost only after the next spoken instruction. Non-empty text
     * requests data asynchronously and stores the result when it arrives.
     */
    private void showSignpost(String signpost, String maneuver, String roadshield) {
        if (signpostContents == null || !signpostContents.getSubtitle().equals(signpost)) {
            actionBar.clearOverlay();

            signpostWasShown = false;
            if (TextUtils.isEmpty(signpost)) {
                signpostContents = null;
            } else {
                NavigationManager.instance.requestSignpostData(signpost, maneuver, roadshield, new Callback() {
                    @Override
                    public void onResult(Object data) {
                        signpostContents = (SignpostData) data;
                    }
                });
            }
        }
    }

    /**
     * The loop runs at most twice: a first pass that clears nearDestination because avoidUnpaved
     * is off continues once, and the next pass finds nearDestination false and returns. If parking
     * is disabled or a demo is running, the loop is skipped and nearDestination is cleared. Near
     * the destination the button is VISIBLE, or INVISIBLE when parkingForced is set; otherwise it
     * is GONE.
     */
    private void updateParkingButton() {
        while (AppSettings.navigationSettings.features.isParkingEnabled() && !NavigationManager.instance.isDemonstrating()) {

            if (!ItineraryController.getInstance().getAvoidOptions().avoidUnpaved && nearDestination) {
                nearDestination = false;
                continue;
            }

            if (!ItineraryController.getInstance().isSettled() && nearDestination) {
                nearDestination = false;
            }

            // Offsets and margins below are touched only when the visibility actually changes.
            int expectedVisibility = nearDestination ? (parkingForced ? View.INVISIBLE : View.VISIBLE) : View.GONE;

            if (parkingButton.getVisibility() != expectedVisibility) {
                // Coming back from INVISIBLE is shown at once with a zero-length fade in.
                if (expectedVisibility == View.VISIBLE && parkingButton.getVisibility() == View.INVISIBLE) {
                    parkingButton.setVisibility(View.VISIBLE);
                    Animation animation = new AlphaAnimation(0.0f, 1.0f);
                    animation.setDuration(0);
                    animation.setStartOffset(0);
                    parkingButton.startAnimation(animation);
                } else if (expectedVisibility == View.INVISIBLE && parkingButton.getVisibility() == View.VISIBLE) {
                    // parkingAnimating keeps a second fade out from starting while one is in
                    // progress.
                    if (!parkingAnimating) {
                        Animation animation = new AlphaAnimation(1.0f, 0.0f);
                        animation.setDuration(0);
                        animation.setStartOffset(0);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                                parkingButton.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // The button is only set INVISIBLE when the fade ends, then footer
                                // padding is rechecked.
                                parkingAnimating = false;
                                parkingButton.setVisibility(View.INVISIBLE);
                                updateFooterPadding(false);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                                // NOOP
                            }
                        });

                        parkingAnimating = true;
                        parkingButton.startAnimation(animation);
                    }
                } else {
                    // Any other change, such as to or from GONE, drops a running fade and sets the
                    // visibility directly.
                    parkingAnimating = false;
                    parkingButton.clearAnimation();
                    parkingButton.setVisibility(expectedVisibility);
                }

                // While the button has space reserved, the traffic widget is lifted by two row
                // heights plus a cell margin.
                if (nearDestination || parkingForced) {
                    int margin = MenuButtonFactory.getStyleDimension(R.attr.cell_margin);
                    int cellSize = MenuButtonFactory.getStyleDimension(R.attr.two_rows_height);

                    trafficWidget.setBottomOffset(cellSize + margin);
                } else {
                    trafficWidget.setBottomOffset(0);
                }

                updateSpeedLimitMargin(false);
                updateFooterPadding(false);
            }
            return;
        }

        nearDestination = false;
    }

    /**
     * The bundle parameter hides the info field here. Display follows the safety camera alert
     * mode, read the same way as in updateSpeedLimit. Turning display off only leaves camera mode
     * and keeps the stored restriction.
     */
    @Override
    public void onAlert(Bundle info) {

        if (!NavigationManager.instance.isDemonstrationPaused()) {

            String mode = AppSettings.locationSettings.alerts.getSafetyCameraAlert();
            boolean show = true;

            if ("true".equals(mode)) {
                show = true;
            } else if ("false".equals(mode)) {
                show = false;
            } else if ("OFF".equals(mode)) {
                show = false;
            } else if ("OnScreen".equals(mode)) {
                show = true;
            }

            if (show == false) {
                locationBar.setSpeedCameraMode(false);
            } else {
                float restriction = speedCameraRestriction;
                if (info.containsKey("speed_camera_type")) {
                    // A camera type of none clears camera mode and the restriction.
                    if (info.getString("speed_camera_type").equals(SpeedCameraType.kSpeedCameraNone.name())) {
                        locationBar.setSpeedCameraMode(false);
                        restriction = -1f;
                    } else {
                        locationBar.setSpeedCameraMode(true);
                    }
                }

                if (info.containsKey("speed_camera_restriction")) {
                    // A restriction in the bundle overrides the one chosen above and is shown as
                    // the description.
                    restriction = info.getFloat("speed_camera_restriction");
                    locationBar.setDescription(DistanceFormatter.formatSpeed(restriction, true));
                }

                // With a known restriction the distance is prefixed with " - " so both read as one
                // line; without one, only the distance is shown.
                if (info.containsKey("speed_camera_distance")) {
                    if (restriction == -1f) {
                        locationBar.setDescription2(DistanceFormatter.formatDistance(info.getFloat("speed_camera_distance")));
                    } else {
                        locationBar.setDescription2(" - " + DistanceFormatter.formatDistance(info.getFloat("speed_camera_distance")));
                    }
                }

                // The highlight is recomputed only when the restriction actually changed.
                if (restriction != speedCameraRestriction) {
                    speedCameraRestriction = restriction;
                    updateSpeedCameraVisibility();
                }
            }
        }
    }

    @Override
    public void refreshOnResume() {
        // Stops following and queues the idle restore.
        setNavigationActive(false, true);
    }

    /**
     * While recalculating, the re-route bar takes the drawer, since it ranks first, and shows the
     * progress; when done it is hidden and the next visible bar takes over. Parking is rechecked
     * only while near the destination.
     */
    @Override
    public void onStateChanged(ItineraryState status, ProgressInfo info, List<RoadbookSummary> routes) {
        if (status.busy) {
            clearSelection(reRouteWidget);
            reRouteWidget.showProgress(info);
        } else {
            setSheetContent(reRouteWidget);
        }

        if (nearDestination) {
            updateParkingButton();
        }
    }

    @Override
    public void onCalculationError(int status, int errorCode, TrackingScreen trackingScreen) {
    }

    @Override
    public void onDismissed2() {
        // The expansion state is kept for saving; margin and padding removals are deferred 500 ms.
        trafficWidgetExpanded = !trafficWidget.isCollapsed();
        updateSpeedLimitMargin(true);
        updateFooterPadding(true);
    }

    /**
     * Two-column layout only. While the traffic widget is expanded with events, or near the
     * destination, every footer bar gets right padding of one column width plus a cell margin.
     * Adding is immediate; with delayed true, removing waits 500 ms and re-checks the state.
     */
    private void updateFooterPadding(boolean delayed) {
        if (twoColumnLayout) {
            boolean visible = (!trafficWidget.isCollapsed() && trafficWidget.hasEvents()) || nearDestination;

            if (footerPaddingApplied != visible) {
                int padding = 0;
                if (visible) {
                    padding = MenuButtonFactory.getStyleDimension(R.attr.two_columns_width) + MenuButtonFactory.getStyleDimension(R.attr.cell_margin);
                }

                final boolean applyImmediately = !visible && delayed;

                if (!applyImmediately) {
                    footerPaddingApplied = visible;
                    for (View footer : footerWidgets) {
                        footer.setPadding(0, 0, padding, 0);
                    }
                } else {
                    idleHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isResumed()) {
                                updateFooterPadding(false);
                            }
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * Draws the held signpost only while resumed and after it was marked as shown. The data counts
     * as complete when its selected index equals the small_medium_text_size dimension and all
     * shield bitmaps are present. Incomplete data is requested from the map service in the
     * background and this method runs again when the request finishes, repeating until the data is
     * complete or the fragment is no longer resumed. During a demo pause the data is dropped
     * instead of drawn.
     */
    private void refreshSignpost() {
        if (isResumed()) {
            if (signpostContents != null && signpostWasShown) {
                boolean hasAllIcons = signpostContents.getSelectedIndex() == MenuButtonFactory.getStyleDimension(R
                                                                                                                         .attr
                                                                                                                         .small_medium_text_size) && signpostContents.hasAllShieldBitmaps();

                if (hasAllIcons) {

                    if (NavigationManager.instance.isDemonstrationPaused()) {
                        signpostContents = null;
                    } else {
                        SignpostView signpost = new SignpostView(getActivity(), signpostContents);
                        ((RelativeLayout) actionBar.findViewById(R.id.relative_layout_overlay_container)).removeAllViews();
                        ((RelativeLayout) actionBar.findViewById(R.id.relative_layout_overlay_container)).addView(signpost);
                        ((RelativeLayout) actionBar.findViewById(R.id.relative_layout_overlay_container)).setVisibility(View.VISIBLE);
                    }
                } else {
                    new SimpleTask() {

                        @Override
                        protected void doWork() {
                            mapService.request(signpostContents);
                        }

                        @Override
                        protected void onFinished() {
                            refreshSignpost();
                        }
                    }.execute();
                }

            } else {
                actionBar.clearOverlay();
            }
        }
    }

    @Override
    protected boolean isLandscape() {
        // Returns the layout chosen in onCreateView, not the live orientation.
        return twoColumnLayout;
    }

    /**
     * Returns null until the body container has a height. Otherwise it takes the visible rect,
     * drops the bottom row area, converts to screen coordinates, subtracts the visible top, then
     * insets by half the cell icon size on the left, right and bottom and by the full size at the
     * top. With an icon size of 48 that is 24 px on three sides and 48 px at the top.
     */
    @Override
    public Rect getBounds() {

        Rect result = null;
        if (getBodyContainer().getHeight() != 0) {
            result = new Rect();
            getBodyContainer().getLocalVisibleRect(result);

            result.bottom -= MenuButtonFactory.getStyleDimension(R.attr.two_rows_height);

            int[] location = new int[2];
            getBodyContainer().getLocationOnScreen(location);

            result.left += location[0];
            result.top += location[1];
            result.right += location[0];
            result.bottom += location[1];

            int offset = Application.getVisibleTop();
            result.top -= offset;
            result.bottom -= offset;

            int cellSize = MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size) / 2;

            result.left += cellSize;
            result.top += (cellSize * 2);
            result.right -= cellSize;
            result.bottom -= cellSize;
        }
        return result;
    }

    @Override
    public void attach() {
        // Fades the body out, stops following without queuing a restore and clears the signpost
        // overlay.
        com.nineoldandroids.view.ViewPropertyAnimator.animate(getBodyContainer()).alpha(0f).start();
        setNavigationActive(false, false);
        actionBar.clearOverlay();
    }

    @Override
    public void detach() {
        // Only a resumed fragment fades back in, re-registers its route and alert observers and
        // resumes following with the idle timer.
        if (isResumed()) {
            com.nineoldandroids.view.ViewPropertyAnimator.animate(getBodyContainer()).alpha(1f).start();
            NavigationManager.instance.getRouteObserver().addListener(this);
            NavigationManager.instance.getAlertObserver().addObserver(this);
            setNavigationActive(true, true);
        }
    }

    @Override
    public void reset() {
        // Starts following and queues the idle restore.
        setNavigationActive(true, true);
    }

    @Override
    protected void resetLocationMode() {
        // Both bars are reset to the same mode.
        locationBar.updateLocationMode(false);
        alternativeRouteWidget.updateLocationMode(false);
    }

    @Override
    protected void setTitleText(String title) {
        // The title is also shown as the street name in tunnel mode.
        locationBar.setTitleText(title);
        locationBar.setTunnelStreetName(title);
    }

    @Override
    protected void setTextClickListener(View.OnClickListener listener) {
        locationBar.setTextClickListener(listener);
    }
}
