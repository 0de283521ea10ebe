/*
 * Hosts the map screen and wires it to the app's services: onCreate builds a GL map view, a splash
 * layer, a tooltip layer and a notification layer inside the window's content frame, and registers
 * with the shared FragmentNavigator that swaps screens. Lifecycle callbacks start and stop GPS,
 * traffic observers, analytics sessions, billing and the A4S SDK in matching pairs. Launch and
 * view intents are parsed off to the side and turned into navigation or address lookups; intents
 * that arrive before installation finishes are parked in pendingIntent until consumePendingIntent
 * runs. finishBoot removes the splash and shows the first fragment once per task, guarded by
 * fragmentsShown, which survives recreation through the saved instance state.
 */
package com.sysator.mi9;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ad4screen.sdk.A4S;
import com.facebook.AppEventsLogger;
import com.flurry.android.FlurryAgent;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.RoutePointType;
import com.sysator.common.services.analytics.AnalyticsTracker;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.billing.Billing;
import com.sysator.common.services.boot.AppBoot;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.search.result.RoadResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.deeplink.IntentParser;
import com.sysator.common.services.deeplink.MapItem;
import com.sysator.common.services.deeplink.NavigationAction;
import com.sysator.common.services.recents.SearchHistory;
import com.sysator.common.services.notification.NotificationListener;
import com.sysator.common.services.notification.NotificationQueue;
import com.sysator.common.services.places2.PlaceSearcher;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.extension_files.ExtensionFilesManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.soundplayer.SoundManager;
import com.sysator.soundplayer.VoiceManager;
import com.sysator.ui.account.SplashFragment;
import com.sysator.ui.common.ThemeManager;
import com.sysator.ui.common.fragments.ErrorFragment;
import com.sysator.ui.common.fragments.ExitConfirmationFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.common.fragments.NavigationDrawer;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.common.sharephoto.PhotoPickListener;
import com.sysator.ui.common.views.GridlerLayout;
import com.sysator.ui.gl.Cor3GLSurfaceView;
import com.sysator.ui.go_to.details.SearchResultDetailsFragment;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.go_to.results.GoToMenuOption;
import com.sysator.ui.landing.LandingFragment;
import com.sysator.ui.webview.SearchWebFragment;
import com.sysator.ui.me.MeFragment;
import com.sysator.ui.navigation.NavigationOptions;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.search.StoreCategoriesFragment;
import com.sysator.ui.search.StoreNoCatalogFragment;
import com.sysator.ui.settings.SettingsFragment;
import com.sysator.ui.settings.SettingsSection;
import com.sysator.ui.widgets.DismissListener;
import com.sysator.ui.widgets.NotificationView;
import com.sysator.ui.widgets.OutsideTouchFrameLayout;
import com.sysator.ui.widgets.OutsideTouchListener;
import com.sysator.ui.widgets.TooltipView;
import com.sysator.ui.widgets.pane.DrawerPane;
import com.sysator.ui.widgets.pane.SheetPane;
import com.sysator.utils.string.StringUtils;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.io.DataInputStream;
import java.io.File;
import java.net.URI;
import java.net.URLConnection;

/**
 * Other code reaches this activity through Application.getMapActivity(), which onCreate sets
 * first; onKeyUp and onDestroy rely on that lookup to find the current instance.
 */
public class Cor3MapActivity extends FragmentActivity {

    /**
     * Replaced by each showInterstitialAd call; the state listener and the delayed close task read
     * this field rather than a captured copy.
     */
    SASInterstitialView interstitialView = null;
    private Cor3GLSurfaceView glView = null;
    private FrameLayout rootLayout = null;
    /**
     * One reusable view, rebound for each notification the queue shows and placed as the only
     * child of notificationContainer. A child count above zero is how clearNotifications,
     * onCleared and the back key tell that a notification is on screen.
     */
    NotificationView notificationView = null;
    OutsideTouchFrameLayout notificationContainer = null;
    /**
     * Added once to the pick-tooltips layer in onCreate and dismissed through hideTooltip.
     */
    TooltipView tooltipView = null;
    /**
     * Cycled by setupDrawerSheets, which copies its drawing state into the pane debug flags.
     */
    private GridlerLayout gridLayer = null;
    /**
     * Holds the splash inflated in onCreate; finishBoot empties and hides it, showBootError only
     * hides it.
     */
    private ViewGroup splashLayer = null;
    /**
     * A start or view intent received before InstallController finished; consumePendingIntent
     * processes and clears it.
     */
    private Intent pendingIntent = null;
    /**
     * Makes finishBoot replay the launch intent and show SplashFragment only once;
     * onSaveInstanceState stores it so a recreated activity does not repeat that.
     */
    private boolean fragmentsShown = false;
    /**
     * True from onResume to onPause. It decides whether a configuration change is applied at once
     * and whether finishBoot resumes GPS itself.
     */
    boolean resumed = false;
    /**
     * Set when the configuration changes while paused; onResumeFragments then applies the change
     * instead of running the next fragment transition.
     */
    private boolean configChangedWhilePaused = false;
    /**
     * Used to defer the hierarchy-listener walk to a later pass of the main loop.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Turns an incoming intent into a MapItem during the compute step of processIntentAsync.
     */
    final IntentParser intentLoader = new IntentParser(this);
    /**
     * Request state shared by pickImage, captureImage and onActivityResult: set just before
     * startActivityForResult and cleared when the result arrives or the launch throws.
     */
    private PhotoPickListener pickerCallback = null;
    /**
     * The empty file the camera writes into; deleted when capture is cancelled or fails.
     */
    private File imageFile = null;
    /**
     * Shows queued notifications one at a time through the listener built in onCreate;
     * clearNotifications advances it.
     */
    private NotificationQueue notificationQueue = null;
    /**
     * Registered in onCreate and unregistered in onDestroy; the null check there covers a creation
     * that stopped before registering.
     */
    private BroadcastReceiver modeChangeReceiver = null;

    /**
     * Service singletons are fetched once when the activity object is constructed, before onCreate
     * runs.
     */
    private final FragmentNavigator fragmentNavigator = FragmentNavigator.getInstance();
    private final TrackingService tracker = Environment2.ServiceLocator.getTrackingService();
    private final MapController mapController = Environment2.ServiceLocator.getMapController();

    /**
     * Acts only when the extras carry "notification_id", and only for two fixed pairings. Example:
     * id 5 with notification_id 6 removes notification 6 from the in-app center, cancels system
     * notification 6, opens MeFragment and returns true; id 5 with notification_id 4 matches
     * nothing and returns false. A missing "id" reads as 0 and falls to default. It is static with
     * an explicit activity argument so onNewIntent and the in-app notification click can share it.
     */
    private static boolean handleNotificationExtras(final Cor3MapActivity activity, Bundle extras) {
        boolean handled = false;

        final int id = extras.getInt("id");
        if (extras.containsKey("notification_id")) {
            final int notificationId = extras.getInt("notification_id");

            switch (id) {
                case 3: {
                    if (notificationId == 4) {
                        // The in-app entry and the status bar entry with the same number are both
                        // removed, so neither copy lingers.
                        Application.getNotificationCenter().removeById(4);
                        Application.instance.notificationManager.cancel(4);
                        handled = true;
                    }
                    break;
                }
                case 5: {
                    if (notificationId == 6) {
                        Application.getNotificationCenter().removeById(6);
                        Application.instance.notificationManager.cancel(6);
                        activity.showMeFragment();
                        handled = true;
                    }
                    break;
                }

                default:
                    break;
            }
        }

        return handled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before any other step, so the application can find this instance during the
        // rest of creation.
        Application.setMapActivity(this);
        // Window features must be requested before any content is set, and the theme is applied
        // before super.onCreate so the window is built with it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ThemeManager.getInstance().applyTheme(this);
        super.onCreate(savedInstanceState);

        // constructed but never executed
        new AsyncTask() {
            @Override
            protected final Object doInBackground(Object[] params) {
                return null;
            }
        };

        Window visibleWindow = getWindow();
        // The hardware-acceleration flag is set by its raw value because the named constant is
        // only available from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            // FLAG_HARDWARE_ACCELERATED, available from API 11
            int flagHardwareAccelerated = 0x01000000;
            visibleWindow.setFlags(flagHardwareAccelerated, flagHardwareAccelerated);
        }

        View visibleView = new View(this);
        setContentView(visibleView);  // needed to inflate layout
        // The placeholder's parent is the window's content FrameLayout; the real layout is later
        // inflated into this same frame, so every layer shares one root and the placeholder stays
        // as its first child.
        rootLayout = (FrameLayout) visibleView.getParent();

        // Motion-event splitting and the listener below need API 11, which is also why
        // applyHierarchyListener carries @TargetApi(11).
        if (Build.VERSION.SDK_INT >= 11) {
            final ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
                @Override
                public final void onChildViewAdded(final View parent, final View child) {
                    // Each ViewGroup added anywhere under the root gets the same listener at once,
                    // so groups nested inside it are caught as they are added. The posted walk
                    // then reaches children it already held, turning off event splitting on each.
                    if (child instanceof ViewGroup) {
                        final ViewGroup v = (ViewGroup) child;
                        v.setOnHierarchyChangeListener(this);
                        final ViewGroup.OnHierarchyChangeListener listener = this;
                        mainHandler.post(new Runnable() {
                            @Override
                            public final void run() {
                                applyHierarchyListener(v, listener);
                            }
                        });
                    }
                }

                @Override
                public final void onChildViewRemoved(View parent, View child) {
                }
            };
            // Applied before the layout is inflated, so every group inflated at the next step is
            // also reached.
            applyHierarchyListener(rootLayout, hierarchyChangeListener);
        }

        // attachToRoot is true, so the views land under rootLayout and the findViewById calls
        // below can see them.
        getLayoutInflater().inflate(R.layout.activity_layout, rootLayout, true);
        glView = (Cor3GLSurfaceView) findViewById(R.id.glView);
        splashLayer = (ViewGroup) findViewById(R.id.splashLayer);
        gridLayer = (GridlerLayout) findViewById(R.id.gridLayer);

        fragmentNavigator.register(this);

        // The drawer is set up only when boot succeeded; onKeyUp returns early on a failed boot
        // before touching it.
        if (!AppBoot.isBootFailed()) {
            NavigationDrawer.instance.init();
        }

        // getIdentifier returns 0 when the splash drawable is absent, so the image is then left
        // unset instead of failing.
        if (AppBoot.isDataLoaded() && AppSettings.navigationSettings.customSplash.isEnabled()) {
            ViewGroup splashView = (ViewGroup) getLayoutInflater().inflate(
                    R.layout.splash_custom, splashLayer);
            ImageView iv = (ImageView) splashView.findViewById(R.id.splash_custom_image);

            int splashId = getResources().getIdentifier("splash_mappy", "drawable", getPackageName());
            if (iv != null && splashId != 0) {
                iv.setImageResource(splashId);
            }
        }
        else {
            // Shows the app name and version, formatted as "<name> v<versionName>". A missing
            // package entry or a missing splash_text view (null titleView) is logged and the
            // splash stays without text.
            TextView titleView = (TextView) getLayoutInflater().inflate(
                    R.layout.splash, splashLayer).findViewById(R.id.splash_text);
            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                titleView.setText(String.format("%s v%s", getString(R.string.app_name), packageInfo.versionName));

            } catch (PackageManager.NameNotFoundException e) {
                DebugTrace.logException("Exceptions", e);
            } catch (NullPointerException e) {
                DebugTrace.logException("Exceptions", e);
            }
        }

        // No LifecycleRegistry in dev!


        if (!Application.isDebuggable()) {
            // Registered here, resumed in onResume and unregistered in onDestroy, each time under
            // the same non-debuggable check.
            LifecycleRegistry.get(this).register(this);
        }

        if (AppBoot.isDataLoaded() && AppSettings.navigationSettings.serverConfig.isEnabled()) {
            try {
                // The SDK starts with in-app display locked until unlockInAppDisplay. Any
                // Throwable is caught so the SDK cannot stop creation; adSdk then stays null and
                // every later use is skipped by its null check.
                adSdk = A4S.get(this);
                if (adSdk != null) {
                    adSdk.setInAppDisplayLocked(true);
                }
            } catch (Throwable t) {
                tracker.logError(t, false);
            }
        }

        tooltipView = new TooltipView(this);
        final ViewGroup tooltipLayer = (ViewGroup) findViewById(R.id.pickTooltipsLayer);
        tooltipLayer.addView(tooltipView);

        // Restored so a recreated activity does not show the first fragment again in finishBoot.
        if (savedInstanceState != null) {
            fragmentsShown = savedInstanceState.getBoolean("fragmentsShown", false);
        }

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Listens for one vendor mode-change broadcast action; the receiver is unregistered in
        // onDestroy.
        modeChangeReceiver = new ModeChangeReceiver(this, (byte) 0);
        IntentFilter modeChangeFilter = new IntentFilter();
        modeChangeFilter.addAction("com.htc.AutoMotive.Service.ModeChange");
        registerReceiver(modeChangeReceiver, modeChangeFilter);

        AppBoot.loadConnectors();
        // Billing results come back through onActivityResult with request code 100;
        // Billing.disconnect runs in onDestroy when the process is about to end.
        Billing.connect(getApplicationContext());

        // Touching outside the shown notification dismisses it, and the padding follows the
        // theme's side margins.
        notificationContainer = new OutsideTouchFrameLayout(this, new OutsideTouchListener() {
            @Override
            public final void onOutsideTouch() {
                clearNotifications();
            }
        });
        notificationContainer.setPadding(MenuButtonFactory.getStyleDimension(R.attr.left_margin), 0,
                MenuButtonFactory.getStyleDimension(R.attr.right_margin), 0);
        final ViewGroup notificationsLayer = (ViewGroup) findViewById(R.id.notificationsLayer);
        notificationsLayer.addView(notificationContainer);

        notificationView = new NotificationView(this, new DismissListener() {
            @Override
            public final void onDismiss() {
                clearNotifications();
            }
        });
        // The Handler is created here on the main thread, so the queue's posts run on the main
        // looper. Click behaviour is chosen per notification: a callback wins. Otherwise a
        // notificationId other than -1 rebuilds notification extras and routes them through
        // handleNotificationExtras; in that case payload must be an Integer. Otherwise a click
        // only dismisses.
        notificationQueue = new NotificationQueue(new Handler(), new NotificationListener() {
            @Override
            public final void onShown(final NotificationData notification) {
                if (notification != null && notificationView != null) {
                    if (notification.getCallback() != null) {
                        notificationView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                notification.getCallback().execute();
                                clearNotifications();
                            }
                        });
                    }
                    else if (notification.notificationId != -1) {
                        notificationView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                Bundle extras = new Bundle();
                                // Example: payload 5 and notificationId 6 build the same extras a
                                // status bar tap would carry, so the click opens MeFragment.
                                extras.putInt("id", (Integer) notification.payload);
                                extras.putInt("notification_id", notification.notificationId);
                                extras.putBoolean("notification_internal", true);
                                handleNotificationExtras(Cor3MapActivity.this, extras);
                                clearNotifications();
                            }
                        });
                    }
                    else if (notification.getCallback() == null) {
                        notificationView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                clearNotifications();
                            }
                        });
                    }

                    notificationView.bind(notification);
                    // Brought to the front so it draws above the other layers, and emptied first
                    // so only one notification is ever on screen.
                    ViewGroup parent = (ViewGroup) notificationContainer.getParent();
                    parent.bringChildToFront(notificationContainer);
                    notificationContainer.removeAllViews();
                    notificationContainer.addView(notificationView);
                }
            }

            @Override
            public final void onCleared() {
                // Runs when the queue clears on its own; the check skips a needless layout pass
                // when nothing is shown.
                if (notificationContainer.getChildCount() > 0) {
                    notificationContainer.removeAllViews();
                }
            }
        });

        // When core setup already finished, for example when the activity is recreated, the splash
        // is removed right away.
        if (AppBoot.isCor3Setup()) {
            finishBoot();
        }

        if (!AppBoot.isBootFailed()) {
            ExtensionFilesManager.getInstance().checkAndStart(this);
        }
    }

    @TargetApi(11)
    private void applyHierarchyListener(ViewGroup parent, ViewGroup.OnHierarchyChangeListener listener) {
        parent.setMotionEventSplittingEnabled(false);
        parent.setOnHierarchyChangeListener(listener);
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (v instanceof ViewGroup) {
                applyHierarchyListener((ViewGroup) v, listener);
            }
        }
    }

    public final TooltipView getTooltipView() {
        return tooltipView;
    }

    /**
     * Only active with data loaded and auto-sleep enabled. A press schedules with a zero delay; a
     * release schedules with the auto-sleep delay in milliseconds, e.g. 30 seconds becomes 30000.
     * Other actions such as move are ignored.
     */
    private static void onUserInput(int action) {
        if (!AppBoot.isDataLoaded() || !AppSettings.locationSettings.autoSleep.isEnabled()) {
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {
                Application app = Application.instance;
                app.scheduleNotifications(true, 0, false, false, false);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP: {
                Application app = Application.instance;
                app.scheduleNotifications(false, AppSettings.locationSettings.autoSleep.getDelaySeconds() * 1000, true, false, false);
                break;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The mask strips the pointer index, so a second finger's down (0x0105) becomes
        // ACTION_POINTER_DOWN (5) and matches the case.
        onUserInput(ev.getAction() & MotionEvent.ACTION_MASK);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // KeyEvent.ACTION_DOWN and ACTION_UP have the same values as MotionEvent.ACTION_DOWN and
        // ACTION_UP (0 and 1), so key presses and releases reach the same branches as touches.
        onUserInput(event.getAction());
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        DebugTrace.traceLong("onNewIntent()");
        if (intent != null) {
            final String action = intent.getAction();
            Tracker2.trackPushIntent(intent);
            if ("com.sysator.mi9.action.Start".equalsIgnoreCase(action)
                    || Intent.ACTION_VIEW.equalsIgnoreCase(action)) {
                if (InstallController.getInstance().isFinished()) {
                    processIntentAsync(intent, false);
                }
                else {
                    pendingIntent = intent;
                    Application.setState(Cor3Mode.STATE_ALT);
                }
            }
            else {
                Application.setState(Cor3Mode.STATE_DEFAULT);

                if (intent.getExtras() != null) {
                    if (AppBoot.isCor3Setup()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public final void run() {
                                handleNotificationExtras(Cor3MapActivity.this, intent.getExtras());
                                clearNotifications();
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!AppBoot.isBootFailed()) {
            final String key = AppSettings.flagSettings.getFlurryKey();
            if (AppSettings.flagSettings.isFlurryEnabled() && !TextUtils.isEmpty(key)) {
                FlurryAgent.setCaptureUncaughtExceptions(true);
                FlurryAgent.setReportLocation(false);
                FlurryAgent.init(this, key);
                FlurryAgent.onStartSession(this);
            }
            ExtensionFilesManager.getInstance().connectClient(this);
        }
    }

    @Override
    protected void onPause() {
        resumed = false;
        tracker.finish();
        if (!isFinishing() && AppBoot.isCor3Setup()) {
            Application.showNavigationNotification();
        }

        if (AppBoot.isCor3Setup()) {
            Application.getInstance().scheduleNavigationTick();
        }


        glView.onPause();

        if (AppBoot.isCor3Setup()) {
            TrafficManager.instance.stopObservers();
        }

        if (AppBoot.isDataLoaded()) {
            Tracker2.dispatch(EventType.APP_PAUSED, null);
        }
        hideTooltip();
        super.onPause();

        if (adSdk != null) {
            adSdk.stopActivity(this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ExtensionFilesManager.getInstance().disconnectClient(this);
        try {
            FlurryAgent.onEndSession(this);
        } catch (Throwable ignore) {
        }
    }

    @Override
    protected final void onResumeFragments() {
        super.onResumeFragments();
        if (configChangedWhilePaused) {
            applyConfigChange();
        }
        else {
            fragmentNavigator.runNextTransition();
        }
    }

    @Override
    protected void onResume() {
        resumed = true;
        glView.onResume();
        super.onResume();
        tracker.stop();

        try {
            Application.getNotificationService().cancelNotification();
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
        }

        if (AppBoot.isBootFailed()) {
            showBootError(R.string.boot_error_msg, AppBoot.getErrorCode());
        }

        // Cancels system notification 10 and the navigation tick scheduled in onPause.
        Application.instance.notificationManager.cancel(10);
        Application.getInstance().cancelNavigationTick();


        if (AppBoot.isCor3Setup()) {
            Application.getGpsManager().resume();
            TrafficManager.instance.startObservers();
        }

        if (!Application.isDebuggable()) {
            LifecycleRegistry.get(this).resume(this);
        }

        try {
            if (adSdk != null) {
                adSdk.startActivity(this);
            }
        } catch (Throwable e) {
            DebugTrace.logThrowable(e);
        }

        if (AppBoot.isDataLoaded()) {
            if (AppSettings.navigationSettings.serverConfig.isEnabled()) {
                // Runs on its own thread because the platform forbids network access on the main
                // thread; any failure is swallowed.
                new Thread() {
                    @Override
                    public final void run() {
                        try {
                            // reads the remote file and discards its content
                            final URI uri = new URI(
                                    "http",
                                    "tracking.example",
                                    "/shared/nielsen/androidGPSFree/app/gpsFree.xml",
                                    null);
                            final URLConnection connection = uri.toURL().openConnection();
                            connection.setRequestProperty("Accept", "text/xml");
                            connection.setRequestProperty("Accept-Encoding", "text");
                            DataInputStream dIs = new DataInputStream(connection.getInputStream());
                            while (dIs.readLine() != null) ;
                            dIs.close();
                        }
                        catch (final Exception e) {
                        }
                    }
                }.start();
            }

            if (AppSettings.navigationSettings.placeSearch.isEnabled()) {
                PlaceSearcher.getInstance().trackStart();
            }

            // Facebook activation needs an app id and API 9 or higher; SDK failures are logged and
            // ignored.
            if (!TextUtils.isEmpty(AppSettings.connectorSettings.facebook.getAppId())
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                try {
                    AppEventsLogger.activateApp(this, AppSettings.connectorSettings.facebook.getAppId());
                }
                catch (Throwable e) {
                    DebugTrace.logThrowable(e);
                }
            }

            // The cross-selling id must parse as a long. A NumberFormatException or any SDK error
            // is caught and logged, so resume continues.
            if (AppSettings.mapSettings.isCrossSellingEnabled()
                    && !TextUtils.isEmpty(AppSettings.mapSettings.getCrossSellingId())
                    && !TextUtils.isEmpty(AppSettings.mapSettings.getCrossSellingKey())) {
                try
                {
                    com.garlano.agcrossselling2.CrossSellingManager.resumed = false;
                    com.garlano.agcrossselling2.CrossSellingManager.start(Long.parseLong(AppSettings.mapSettings.getCrossSellingId()),
                            com.garlano.agcrossselling2.StoreType.AGCS2_GOOGLE_STORE, this,
                            AppSettings.mapSettings.getCrossSellingKey());
                }
                catch (Throwable e) {
                    Log.e("Cor3MapActivity", "Cannot initialize AGCrossSelling2", e);
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        if (AppBoot.isDataLoaded() && AppSettings.navigationSettings.serverConfig.isEnabled()) {
            AnalyticsTracker.getInstance().trackEvent(EventType.APP_RESTARTED);
        }

        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        final ThemeManager tm = ThemeManager.getInstance();
        tm.applyTheme(this);
        VoiceManager.getInstance().requestUpdate();

        if (resumed) {
            applyConfigChange();
        }
        else {
            // applied later in onResumeFragments()
            rootLayout.requestLayout();
            configChangedWhilePaused = true;
        }

    }

    /**
     * Clears the deferred flag last, so onResumeFragments goes back to running transitions on its
     * next call.
     */
    private void applyConfigChange() {
        hideTooltip();

        if (AppBoot.isCor3Setup()) {
            mapController.setIconSizes();
        }

        fragmentNavigator.reload();
        configChangedWhilePaused = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (AppBoot.isCor3Setup()) {
            if (Application.getGpsManager().getRawPosition().isValid()) {
                Application.getGpsManager().setLastPosition(Application.getGpsManager().getRawPosition());
            } else {
                Application.getGpsManager().setLastPosition(mapController.getWorldPosition());
            }
        }
        outState.putBoolean("fragmentsShown", fragmentsShown);
        super.onSaveInstanceState(outState);
    }

    /**
     * Null unless data was loaded, server config is enabled and A4S.get succeeded; each use checks
     * for null.
     */
    private A4S adSdk;

    @Override
    protected void onDestroy() {
        if (!Application.isDebuggable()) {
            LifecycleRegistry.get(this).unregister(this);
        }

        if (modeChangeReceiver != null) {
            unregisterReceiver(modeChangeReceiver);
        }

        super.onDestroy();

        if (isFinishing() && Application.getMapActivity() == this && !Application.isReady()) {
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            Billing.disconnect();
            if (Application.getGpsManager() != null) {
                Application.getGpsManager().stop();
            }
            AppBoot.reset();

            System.exit(0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (AppBoot.isBootFailed()) {
            return false;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            hideTooltip();

            if (notificationContainer.getChildCount() > 0) {
                clearNotifications();
                return true;
            }
            else if (fragmentNavigator.isIdle()
                    && Application.getMapActivity().getSupportFragmentManager().getBackStackEntryCount() != 0) {
                if (Application.getMapActivity().getSupportFragmentManager().getBackStackEntryCount() != 1) {
                    NavigableFragment fragment = FragmentNavigator.getTopFragment();
                    if (fragment != null) {
                        if (fragment.canDismiss()) {
                            fragment.dismiss();
                        }
                        return true;
                    }
                }
            }
            else {
                return true;
            }

            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                if (AppSettings.navigationSettings.exitConfirmation.isEnabled()) {
                    fragmentNavigator.show(ExitConfirmationFragment.class, null);
                }
                else {
                    // moveTaskToBack keeps the activity alive and only sends the task to the
                    // background.
                    moveTaskToBack(true);
                }
            }
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            hideTooltip();
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens or toggles the drawer unless it is locked, and is always
            // consumed.
            hideTooltip();
            NavigationDrawer navigator = NavigationDrawer.instance;
            if (!navigator.isDrawerLocked()) {
                if (navigator.isDrawerOpen())
                    navigator.openDrawer();
                else
                    navigator.toggleDrawer();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Does nothing after a failed boot. GPS is resumed here when onResume already ran. The launch
     * intent is replayed through onNewIntent before SplashFragment replaces every fragment, and
     * the fragmentsShown flag limits both steps to once per task.
     */
    public final void finishBoot() {
        if (!AppBoot.isBootFailed()) {
            if (resumed) {
                Application.getGpsManager().resume();
            }
            splashLayer.removeAllViews();
            splashLayer.setVisibility(View.GONE);
            if (!fragmentsShown) {
                fragmentsShown = true;
                Intent intent = getIntent();
                if (intent.getAction() != null) {
                    onNewIntent(intent);
                }
                fragmentNavigator.show(SplashFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
            }
        }
    }

    /**
     * Logs the code name, or "null" without one, then shows ErrorFragment over every fragment; the
     * splash is hidden but not emptied.
     */
    private void showBootError(int message, ErrorCode errorCode) {
        tracker.logError(new RuntimeException("BOOT ERROR: " + (errorCode == null ? "null" : errorCode.name())), true);
        splashLayer.setVisibility(View.GONE);
        fragmentNavigator.show(ErrorFragment.class, ErrorFragment.createArguments(message, errorCode), ShowMode.DISMISS_EVERY_FRAGMENT);
    }

    /**
     * A null msgState is logged as an empty string.
     */
    public final void abortBoot(int message, ErrorCode errorCode, String msgState) {
        showBootError(message, errorCode);
        Log.i("MI9", String.format("******* Aborted: '%s' *******", msgState == null ? "" : msgState));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (!AppBoot.isDataLoaded() || !hasFocus || !AppSettings.locationSettings.autoSleep.isEnabled()) {
            return;
        }
        Application app = Application.instance;
        app.scheduleNotifications(true, 0, true, false, true);
    }

    /**
     * When GoToMenuFragment is already on top only its first tab is selected; otherwise it is
     * shown over the bottom fragment, which DISMISS_ALL_BUT_BOTTOM keeps.
     */
    public final void showGoToFragment() {
        final NavigableFragment fragment = FragmentNavigator.getTopFragment();
        if (fragment instanceof GoToMenuFragment) {
            ((GoToMenuFragment) fragment).selectTab(0);
        }
        else {
            fragmentNavigator.show(GoToMenuFragment.class, GoToMenuFragment.createArguments((GoToMenuOption) null),
                    ShowMode.DISMISS_ALL_BUT_BOTTOM);
        }
    }

    /**
     * Lifts the lock set in onCreate; also called when the interstitial closes or fails to load.
     */
    public final void unlockInAppDisplay() {
        if (adSdk != null) {
            adSdk.setInAppDisplayLocked(false);
        }
    }

    /**
     * Shows LandingFragment unless it is already on top, keeping the bottom fragment.
     */
    public final void showMainFragment() {
        final NavigableFragment fragment = FragmentNavigator.getTopFragment();
        if (!(fragment instanceof LandingFragment)) {
            fragmentNavigator.show(LandingFragment.class, null, ShowMode.DISMISS_ALL_BUT_BOTTOM);
        }
    }

    /**
     * Follows the same pattern as showGoToFragment, opening MeFragment on its first tab.
     */
    public final void showMeFragment() {
        final NavigableFragment fragment = FragmentNavigator.getTopFragment();
        if (fragment instanceof MeFragment) {
            ((MeFragment) fragment).selectTab(0);
        }
        else {
            fragmentNavigator.show(MeFragment.class, null, ShowMode.DISMISS_ALL_BUT_BOTTOM);
        }
    }

    /**
     * An open SettingsFragment only switches to the section; otherwise it is created with the
     * section as its argument.
     */
    public final void showSettings(SettingsSection section) {
        final NavigableFragment fragment = FragmentNavigator.getTopFragment();
        if (fragment instanceof SettingsFragment) {
            ((SettingsFragment) fragment).selectSection(section);
        }
        else {
            fragmentNavigator.show(SettingsFragment.class, SettingsFragment.createArguments(section),
                    ShowMode.DISMISS_ALL_BUT_BOTTOM);
        }
    }

    /**
     * Passes true for needNewTaskFlag, then clears the intent and resets the state to
     * STATE_DEFAULT even when nothing was pending.
     */
    public final void consumePendingIntent() {
        if (pendingIntent != null) {
            processIntentAsync(pendingIntent, true);
        }
        pendingIntent = null;
        Application.setState(Cor3Mode.STATE_DEFAULT);
    }

    /**
     * compute parses the intent; onResult dispatches. No result shows address-not-found. STOP ends
     * only an active navigation. START and START_NAVIGATION_AUTO set avoid options and navigate,
     * with AUTO also targeting QUICK_ROUTE. Anything else navigates to a renderable, or looks up
     * the name, or does nothing when both are null.
     */
    private void processIntentAsync(final Intent intent, final boolean needNewTaskFlag) {
        new ResultTask() {
            @Override
            protected final Object compute() {
                return intentLoader.parse(intent);
            }

            @Override
            protected final void onResult(Object o) {
                MapItem result = (MapItem) o;
                if (result == null) {
                    final InstallController installController = InstallController.getInstance();
                    installController.showAddressNotFound();
                }
                else if (NavigationAction.STOP_NAVIGATION == result.getObject()) {
                    if (ItineraryController.getInstance().isNavigating()) {
                        ItineraryController.getInstance().showRouteFragments(false, false);
                    }
                }
                else if (NavigationAction.START_NAVIGATION == result.getObject()) {
                    ItineraryController.getInstance().setAvoidOptions(new NavigationOptions(false, false, false, true));
                    final NavigationController navigationController = NavigationController.instance;
                    navigationController.navigateTo(result.getRenderable(), true);
                }
                else if (NavigationAction.START_NAVIGATION_AUTO == result.getObject()) {
                    ItineraryController.getInstance().setAvoidOptions(new NavigationOptions(false, false, false, true));
                    final NavigationController navigationController = NavigationController.instance;
                    navigationController.setTarget(RoutePointType.QUICK_ROUTE);
                    navigationController.navigateTo(result.getRenderable(), true);
                }
                else {
                    if (result.getRenderable() != null) {
                        NavigationController.instance.navigateTo(result.getRenderable(), false);
                    }
                    else if (result.getName() != null) {
                        final InstallController installController = InstallController.getInstance();
                        installController.goToAddress(result.getName(), needNewTaskFlag);
                    }
                }
            }
        }.execute();
    }

    /**
     * Each call advances the grid layer's mode and mirrors its drawing state into the two static
     * pane debug flags.
     */
    public final void setupDrawerSheets() {
        gridLayer.cycleMode();
        DrawerPane.debugDraw = gridLayer.isDrawing();
        SheetPane.debugEnabled = gridLayer.isDrawing();
    }

    /**
     * A road result with a tag zooms by tag, other search results by name. The item is saved to
     * history and the map moves to it with linear easing over 0.2. Without web search the
     * fragments are dismissed back to level 1.
     */
    public final void handleAction(MapPoi item) {
        if (item instanceof RoadResult && ((SearchResult) item).getTag() != null) {
            mapController.zoomTo(((SearchResult) item).getTag());
        }
        else if (item instanceof SearchResult) {
            mapController.zoomTo(item.getName());
        }

        SearchHistory.saveResult(item);
        mapController.setWorldPosition(item.getLocation(), "Linear", 0.2f);

        if (AppSettings.navigationSettings.webSearch.isEnabled()) {
            final NavigableFragment fragment = FragmentNavigator.getTopFragment();
            if (fragment instanceof SearchResultDetailsFragment) {
                ((SearchResultDetailsFragment) fragment).isSheetExpanded();
            }
            else if (fragment instanceof SearchWebFragment) {
                ((SearchWebFragment) fragment).isSheetExpanded();
            }
        }
        else {
            fragmentNavigator.dismissToLevel(1);
        }
    }

    /**
     * Request code 2 marks a gallery pick in onActivityResult. The callback is cleared again if no
     * activity can handle the intent.
     */
    public final void pickImage(PhotoPickListener listener) {
        try {
            Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            pickerCallback = listener;
            startActivityForResult(photoPickerIntent, 2);
        }
        catch (Exception e) {
            pickerCallback = null;
        }
    }

    /**
     * The file is named IMG_<millis>.jpg in the storage directory, e.g. IMG_12345.jpg for 12345
     * ms; US-locale formatting keeps the digits ASCII. It is created empty so the camera writes
     * into an existing file, and request code 1 marks the capture.
     */
    public final void captureImage(PhotoPickListener listener) {
        try {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageFile = new File(StringUtils.formatUsLocale("%sIMG_%d.jpg",
                    Application.getListener().ensureStorageDir((String) null), System.currentTimeMillis()));
            imageFile.createNewFile();
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
            pickerCallback = listener;
            startActivityForResult(takePictureIntent, 1);
        }
        catch (Exception e) {
            pickerCallback = null;
            // On any failure the created file is deleted and the request state cleared, so no
            // stale file is handed to a later result.
            if (imageFile != null) {
                imageFile.delete();
                imageFile = null;
            }
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call; failures
     * such as a missing dialer are swallowed.
     */
    public final void dialNumber(String phoneNumber, MapPoi item) {
        try {
            if (item != null) {
                tracker.removeItem(item);
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * The message/rfc822 type limits the chooser to email apps; the address goes in as a
     * one-element array because EXTRA_EMAIL takes a String array.
     */
    public final void sendEmail(String email, MapPoi item) {
        try {
            if (item != null) {
                tracker.addItem(item);
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.setType("message/rfc822");
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    public final void openWebsite(String website, MapPoi item) {
        try {
            if (item != null) {
                tracker.updateItem(item);
            }
            Uri uri = Uri.parse(website);
            if (uri.getScheme() == null) {
                uri = Uri.parse("http://" + website);
            }
            Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(webIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            // The gallery callback fires only on RESULT_OK with a data URI; the callback is
            // cleared whatever the outcome.
            if (resultCode == RESULT_OK && data != null && data.getData() != null && pickerCallback != null) {
                pickerCallback.onGalleryImage(data.getData());
            }
            pickerCallback = null;
        }
        else if (requestCode == 1) {
            try {
                // RESULT_OK hands the file URI to the callback, and every other result deletes the
                // file. An exception from either is swallowed, and both fields are cleared
                // afterwards.
                if (resultCode == RESULT_OK) {
                    pickerCallback.onCameraImage(Uri.fromFile(imageFile));
                }
                else if (resultCode == RESULT_CANCELED) {
                    imageFile.delete();
                }
                else {
                    imageFile.delete();
                }
            }
            catch (Exception e) {
            }
            pickerCallback = null;
            imageFile = null;
        }
        else if (requestCode == 100) {
            Billing.onActivityResult(requestCode, resultCode, data);
        }
        else if (requestCode == 1234) {
            SoundManager.getInstance().handleCheckTtsDataResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows StoreCategoriesFragment unless either store screen is already on top.
     */
    public final void showSecondaryFragment() {
        final NavigableFragment fragment = FragmentNavigator.getTopFragment();
        if (fragment instanceof StoreCategoriesFragment || fragment instanceof StoreNoCatalogFragment) {
            // do nothing
        }
        else {
            fragmentNavigator.show(StoreCategoriesFragment.class, null, ShowMode.DISMISS_ALL_BUT_BOTTOM);
        }
    }

    public final NotificationQueue getNotificationQueue() {
        return notificationQueue;
    }

    /**
     * Static so it can be called without an activity reference; it goes through the notification
     * center, and errors are only logged.
     */
    public static void showNetworkError() {
        try {
            Application.getNotificationCenter().enqueue(NotificationData.createWarning(
                    R.string.network_connection_error, R.string.network_connection_error_short_description));
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
        }
    }

    /**
     * Removes the shown view and tells the queue to skip it, so the next queued notification can
     * appear. Used by outside touches, dismisses, clicks and the back key.
     */
    void clearNotifications() {
        if (notificationContainer.getChildCount() > 0) {
            notificationContainer.removeAllViews();
        }
        notificationQueue.skipCurrent();
    }


    /**
     * Cancels system notification 6, the number handleNotificationExtras pairs with id 5.
     */
    public static void cancelStartupNotification() {
        Application.instance.notificationManager.cancel(6);
    }

    /**
     * The ids are parsed before the try block, so non-numeric settings throw to the caller. The
     * delay in milliseconds, e.g. 5 s giving 5000, is passed to loadAd and also used to close the
     * ad after it expands. State 0 records the expansion and schedules that close; state 2 unlocks
     * in-app display and destroys the view.
     */
    public final void showInterstitialAd() {
        final int slotId = Integer.valueOf(AppSettings.navigationSettings.serverConfig.getAdFormatId());
        final int siteId = Integer.valueOf(AppSettings.navigationSettings.serverConfig.getAdSlotId());
        final String baseUrl = AppSettings.navigationSettings.serverConfig.getAdUrl();
        final int delay = AppSettings.navigationSettings.serverConfig.getAdDelaySeconds() * 1000;

        try {
            interstitialView = new SASInterstitialView(this);
            interstitialView.addStateChangeListener(new SASAdView.OnStateChangeListener() {
                @Override
                public final void onStateChanged(final SASAdView.StateChangeEvent stateChangeEvent) {
                    switch (stateChangeEvent.getType()) {
                        case 0:

                            Tracker2.dispatch(EventType.INTERSTITIAL_EXPANDED, null);
                            final Runnable closeMe = new Runnable() {
                                @Override
                                public final void run() {
                                    if (interstitialView.isShown()) {
                                        interstitialView.close();
                                    }
                                }
                            };
                            new Handler().postDelayed(closeMe, delay);

                            break;
                        case 2:
                            unlockInAppDisplay();
                            interstitialView.onDestroy();
                            break;
                    }
                }
            });
            final SASAdView.AdResponseHandler listener = new SASAdView.AdResponseHandler() {
                @Override
                public final void adLoadingFailed(final Exception e) {
                    new StringBuilder("Acme Intestitial ad loading FAILED: ").append(e.getMessage());
                    // A failed load unlocks in-app display, so the lock set in onCreate does not
                    // outlive the ad.
                    unlockInAppDisplay();
                }

                @Override
                public final void adLoadingCompleted(final SASAdElement adElement) {
                }
            };
            interstitialView.loadAd(slotId, baseUrl, siteId, true, "startup", listener, delay);
        } catch (Throwable e) {
            // Any setup failure is logged as non-fatal, leaving in-app display locked.
            tracker.logError(new RuntimeException("Error showing Acme interstitial", e), false);
        }
    }

    public final Cor3GLSurfaceView getGlView() {
        return glView;
    }

    /**
     * Reports the resumed flag, true only between onResume and onPause.
     */
    public final boolean isActive() {
        return resumed;
    }

    /**
     * Posted to the UI thread, so it can be called from any thread; the null check covers calls
     * before onCreate created the view.
     */
    public final void hideTooltip() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (tooltipView != null) {
                    tooltipView.dismiss();
                }
            }
        });
    }

    /**
     * Forwards the location to the SDK only when it was created.
     */
    public final void updateLocation(Location geo) {
        if (adSdk != null) {
            adSdk.updateGeolocation(geo);
        }
    }
}
