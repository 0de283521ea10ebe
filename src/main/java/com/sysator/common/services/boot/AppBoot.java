/*
 * Runs application start-up in stages and records progress in static flags plus an ErrorCode that
 * other code reads through the is… and getErrorCode accessors. startBoot runs first and
 * synchronously: it sets the path holder, opens the databases, checks settings and creates the
 * location provider. startAsyncSetup then runs buildBootResult through a ResultTask, which loads
 * map files, fonts, products, navigation and map preferences, and either aborts boot in the map
 * activity or marks cor3Setup. Boot finishes only when both cor3Setup and appStarted are true, and
 * whichever of them is set second triggers finishBoot. reset tears down the native layer and
 * clears most flags so the stages can run again.
 */
package com.sysator.common.services.boot;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.sysator.common.base.ApkUri;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.base.ResultTask;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.message.Log2;
import com.sysator.common.services.cor3.environment.EnvironmentService;
import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.message.MessageString;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.model.MapFeature;
import com.sysator.common.services.cor3.model.ThemeMode;
import com.sysator.common.services.cor3.mux.Cor3Mux;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.mapobjects.ObjectRegistry;
import com.sysator.common.services.location.LocationProvider;
import com.sysator.common.services.location.TrackingMode;
import com.sysator.mi9.Application;
import com.sysator.mi9.ErrorCode;
import com.sysator.mi9.cor3.gl.Cor3GLRenderer;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.services.ServiceLocator;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.soundplayer.SoundManager;
import com.sysator.ui.common.ScreenDensity;
import com.sysator.ui.common.ThemeManager;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.remote.VisitorIdFetcher;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

public final class AppBoot {

    /**
     * Set by initCor3 from the result of nativeInit, so a successful native init is not repeated
     * until reset clears this flag.
     */
    private static boolean nativeReady = false;
    /**
     * True only after the databases opened and the settings check passed; reset leaves it
     * unchanged.
     */
    private static boolean dataLoaded = false;
    /**
     * Set before the setup task starts, so later calls to startAsyncSetup do nothing until reset.
     */
    private static boolean bootRequested = false;
    private static boolean bootCompleted = false;
    /**
     * Set only by a successful setup result; together with appStarted it decides whether
     * onSetupComplete finishes boot.
     */
    static boolean cor3Setup = false;
    private static boolean appStarted = false;
    /**
     * Any stage may set this, and only reset clears it, so a later successful step never undoes an
     * earlier failure.
     */
    static boolean bootFailed = false;
    /**
     * Each failing step overwrites this, so it holds the last failure recorded. Example: an
     * IOException from openDatabases first sets ERROR_CODE_EXCEPTION, but loaded stays false, so
     * the code becomes ERROR_CODE_UNABLE_TO_LOAD_MIB.
     */
    static ErrorCode errorCode = ErrorCode.ERROR_CODE_APPLICATION_FATAL_ERROR;

    /**
     * These are static finals, so they are fetched from ServiceLocator when the class is first
     * initialised, and the locator must be able to supply them at that point.
     */
    private static final TrackingService errorReporter = ServiceLocator.getTrackingService();
    private static final Cor3Mux cor3Mux = ServiceLocator.getMux();
    private static final RequestFactory languageSettings = ServiceLocator.getRequestFactory();
    private static final MapController mapRenderer = ServiceLocator.getMapController();

    /**
     * Does not throw from inside the try: every Throwable there becomes bootFailed plus an error
     * code. The image loader init runs before the try, so an exception from it reaches the caller.
     */
    public static void startBoot() {
        PoiImageLoader.init(Application.getInstance());
        try {
            SoundManager.getInstance().create();
            // The AppPaths constructor can throw NameNotFoundException, or a RuntimeException when
            // no external cache exists. The Throwable handler below turns either one into
            // ERROR_CODE_APPLICATION_FATAL_ERROR.
            Application.getInstance().setListener(new AppPaths(Application.getInstance()));

            // A missing device identifier marks failure but does not stop the stage. The databases
            // are still opened, and a database failure then replaces this code.
            if (TextUtils.isEmpty(Application.getDeviceIdentifier())) {
                bootFailed = true;
                errorCode = ErrorCode.ERROR_CODE_INVALID_DEVICE_ID;
            }

            boolean loaded = false;
            try {
                loaded = Persistency.openDatabases(Application.getListener().getDataDirWithSlash(),
                        AppSettings.primaryKey(), AppSettings.secondaryKey(), AppSettings.version());
            } catch (IOException e) {
                errorCode = ErrorCode.ERROR_CODE_EXCEPTION;
            }

            // The settings check runs only when the databases opened.
            if (loaded) {
                loaded = AppSettings.checkSettings();
            }

            if (loaded) {
                dataLoaded = true;
                // Error tracking is started only once the persisted data is available.
                errorReporter.start();
            } else {
                bootFailed = true;
                errorCode = ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_MIB;
            }
            // The location provider is created only when no earlier step failed, including the
            // device-id check. buildBootResult later reads it through Application.getGpsManager().
            if (!bootFailed) {
                Application.getInstance().setGpsManager(new LocationProvider(Application.getInstance(), mapRenderer));
            }
        } catch (UnsatisfiedLinkError e) {
            DebugTrace.logThrowable(e);
            bootFailed = true;
            errorCode = ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_LIBRARIES;
        } catch (Throwable e) {
            DebugTrace.logThrowable(e);
            errorReporter.logError(e, true);
            bootFailed = true;
            errorCode = ErrorCode.ERROR_CODE_APPLICATION_FATAL_ERROR;
        }

    }

    /**
     * Starts the second stage once per boot, because bootRequested is set before the task is
     * executed.
     */
    public static void startAsyncSetup() {
        if (!bootRequested) {
            bootRequested = true;
            // The task runs buildBootResult in compute and passes the BootResult it returns to
            // onResult.
            new ResultTask<BootResult>() {
                @Override
                protected BootResult compute() {
                    return buildBootResult();
                }

                @Override
                protected void onResult(final BootResult result) {
                    new StringBuilder("cor3 setup finished, result:").append(result.success);
                    // On success, Application is registered as a route listener, and
                    // onSetupComplete finishes boot only if markStarted already ran. On failure,
                    // the result's message resource, code and debug text go to abortBoot.
                    if (result.success) {
                        cor3Setup = true;
                        NavigationManager.instance.getRouteObserver().addListener(Application.getInstance());
                        onSetupComplete();
                    } else {
                        bootFailed = true;
                        errorCode = result.errorCode;
                        Application.getMapActivity().abortBoot(result.messageResId, result.errorCode, result.debugMessage);
                    }
                }
            }.execute();
        }
    }

    /**
     * Synchronized on the class and guarded by both flags. finishBoot is posted to the main
     * looper, so it runs on the UI thread whichever thread calls this. Example: if setup succeeds
     * first, nothing happens here until markStarted sets appStarted and calls again.
     */
    static synchronized void onSetupComplete() {
        if (cor3Setup && appStarted) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Application.getMapActivity().finishBoot();
                }
            });
        }
    }

    /**
     * Only the first call has an effect. If setup already succeeded, boot completes now; otherwise
     * the setup result completes it later.
     */
    public static void markStarted() {
        if (!appStarted) {
            appStarted = true;
            if(cor3Setup) {
                onSetupComplete();
            }
        }
    }

    /**
     * Creates a cache folder for each registered provider, then passes the parent "connectors"
     * folder to the registry. Locale.ENGLISH keeps the lower-casing the same on every device
     * locale. Example: provider type MAPPY gives "connectors/mappy/". ensureCacheDir returns null
     * on failure, so the registry can receive null.
     */
    public static synchronized void loadConnectors() {
        final Collection<SearchProvider> connectorsList = SearchProviderRegistry.getAllProviders();
        if (connectorsList != null) {
            for (SearchProvider provider : connectorsList) {
                Application.getListener().ensureCacheDir(
                        String.format("connectors/%s/", provider.getType().name().toLowerCase(Locale.ENGLISH))
                );
            }
        }
        SearchProviderRegistry.initDataDirectories(Application.getListener().ensureCacheDir("connectors"));
    }

    public static boolean initCor3() {
        if (!nativeReady) {
            // The assignment inside the condition stores the nativeInit result in nativeReady. The
            // mux starts only on success, and after a failure the next call tries nativeInit
            // again.
            if (nativeReady = Cor3GLRenderer.nativeInit(Application.getInstance().getDir("cor3", Context.MODE_PRIVATE).getAbsolutePath(), Application.getInstance().getMemoryBudgetMb(), false, ServiceLocator.getNativeCallback())) {
                cor3Mux.start();
            } else {
                bootFailed = true;
                errorCode = ErrorCode.ERROR_CODE_APPLICATION_COR3_INITIALIZE_FATAL_ERROR;
            }
        }

        return nativeReady;
    }

    /**
     * Required steps return a failed BootResult at once, while optional steps (DPI, store colours,
     * product validation, language, POI visibility, favourites) only log a warning. Only
     * NullPointerException is caught here, so other exceptions leave this method.
     */
    static BootResult buildBootResult() {
        try {
            if (SoundManager.getInstance().setup()) {
                // loadBaseMaps sets the URIs that addProducts and loadMapFonts read back, so it
                // must run before both.
                if (!loadBaseMaps()) {
                    return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_BASE_MAPS, "Unable to load base map files!");
                }

                // The three getters return the "world.map", "store.map" and
                // "locator_resources.epa" URIs set by loadBaseMaps.
                final List<String> result = LicensingManager.addProducts(Application.getListener().getFontBold(), Application.getListener().getFallbackFont(), Application.getListener().getLocatorResources());
                if (result == null) {
                    return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_BASE_MAPS, "Unable to load base resources!");
                }

                // Entries 0 and 1 are checked as base map status and entry 2 as locator status.
                // Each entry must equal "kErrNone".
                if (!"kErrNone".equals(result.get(0)) || !"kErrNone".equals(result.get(1))) {
                    return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_ONE_OR_MORE_BASE_MAPS, "Unable to load one or more base map files!");
                }
                if (!"kErrNone".equals(result.get(2))) {
                    return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_LOCATOR_RESOURCES, "Unable to load locator resources file!");
                }

                // loadMapFonts reads the base map, store map and normal-font URIs, which
                // loadBaseMaps set to the three .ttf files.
                if (!loadMapFonts()) {
                    return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_FONTS, "Unable to load fonts!");
                }

                if (!mapRenderer.createMap()) {
                    return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_UNABLE_TO_CREATE_MAP, "Unable to create map!");
                }

                // If startBoot skipped creating the provider, the next line throws a
                // NullPointerException. The catch below turns it into ERROR_CODE_EXCEPTION.
                final LocationProvider gpsManager = Application.getGpsManager();
                Coordinate lastPoint = gpsManager.getPosition();
                // When the map activity is active the FREEROAD mode is applied now; otherwise it
                // is only stored as the saved mode.
                if (Application.getMapActivity().isActive()) {
                    gpsManager.applyMode(TrackingMode.FREEROAD);
                } else {
                    gpsManager.setSavedMode(TrackingMode.FREEROAD);
                }

                // A valid last position centres the map there; otherwise the map shows the whole
                // world.
                if (lastPoint.isValid()) {
                    mapRenderer.setWorldPosition(lastPoint);
                } else {
                    mapRenderer.zoomToWorldOverview();
                }

                // DPI and colour failures are only logged, and boot continues.
                if (!mapRenderer.setDpi(ScreenDensity.getDensityDpi())) {
                    logBootError("Unable set DPIs!");
                }

                if (!mapRenderer.setStoreColors()) {
                    logBootError("Unable to set store map color scheme!");
                }

                mapRenderer.log("SetStyles", new Object[] { new MessageString(Application.getInstance().getString(R.string.map_styles)) });

                Application.getRenderer();
                // The products are loaded from the data directory. A validation failure is only
                // logged.
                LicensingManager.load(Application.getListener().getDataDir());
                if (!LicensingManager.validateAll()) {
                    logBootError("Unable to load products (error #1)!");
                }

                // A texture failure is fatal, unlike the optional steps around it.
                if (!ThemeManager.getInstance().applyTextures(Application.getInstance())) {
                    return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_APPLICATION_FATAL_ERROR, "Unable to initialize texture resources!");
                }

                Application.getListener();
                if (!languageSettings.isValid(Locale.getDefault().toString())) {
                    logBootError("Unable to set language!");
                }

                // A failed locale check above only logs a warning. Boot fails here only when
                // search uses the system locale and the request factory is not ready.
                if (AppSettings.locationSettings.searchSettings.isUseSystemLocale() && !languageSettings.isReady()) {
                    return new BootResult(R.string.boot_error_title, ErrorCode.ERROR_CODE_APPLICATION_FATAL_ERROR, "Unable to set use system locale code for POI search!");
                }
                // the routing itself is created by the first route calculation
                if (!NavigationManager.instance.initMonitor()) {
                    return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_APPLICATION_FATAL_ERROR, "Unable to create routing service!");
                }
                // The monitor exists at this point because initMonitor succeeded just above.
                if (AppSettings.serviceSettings.logSettings.isEnabled()) {
                    NavigationManager.instance.getMonitor().getLogUploader().start();
                }
                // The map features and colour theme are restored from the saved map preferences.
                Application.getGpsManager().refresh();
                mapRenderer.setFeatureEnabled(MapFeature.perspective3d, AppSettings.locationSettings.mapPrefs.isPerspective3d());
                mapRenderer.setFeatureEnabled(MapFeature.buildings3d, AppSettings.locationSettings.mapPrefs.isBuildings3d());
                mapRenderer.setFeatureEnabled(MapFeature.autozoom, AppSettings.locationSettings.mapPrefs.isAutoZoom());
                mapRenderer.setTheme(ThemeMode.fromString(AppSettings.locationSettings.mapPrefs.getMapColor()));

                NavigationManager.instance.getRouteObserver().start();
                NavigationManager.instance.getAlertObserver().start();

                // Traffic uses the monitor created by initMonitor and is started only when enabled
                // in the display settings.
                if (AppSettings.displaySettings.isTrafficEnabled()) {
                    TrafficManager.instance.initialize(NavigationManager.instance.getMonitor(), mapRenderer);
                }

                // When the routeReset setting is on, any restored navigation is stopped during
                // boot.
                if (AppSettings.serviceSettings.routeReset.get()) {
                    NavigationManager.instance.stopNavigation();
                }

                ObjectRegistry.getInstance().start();
                mapRenderer.setIconSizes();

                if (!mapRenderer.showDefaultCategories()) {
                    logBootError("Unable set POI visibility!");
                }

                // The default favourites list title comes from resources. A load failure is only
                // logged.
                final String favouritesTitle = Application.getInstance()
                        .getApplicationContext()
                        .getResources()
                        .getString(R.string.favourites_default_list);

                if (!FavouritesManager.getInstance().load(favouritesTitle)) {
                    logBootError("Unable to initialize favourites!");
                }

                if (AppSettings.navigationSettings.mappy.isEnabled()) {
                    new VisitorIdFetcher(0).execute();
                }

                // Set before the result reaches onResult, so isBootCompleted can be true while
                // cor3Setup is still false.
                bootCompleted = true;
                Application.getRenderer().requestGraphicsInit();
                return new BootResult();
            }

        } catch (NullPointerException ex) {
            DebugTrace.logException("AppBootHelper", ex);
            return new BootResult(R.string.boot_error_unable_load_resources_msg, ErrorCode.ERROR_CODE_EXCEPTION, "NullPointerException");
        }

        // Reached only when SoundManager.setup() returns false.
        return new BootResult(R.string.boot_error_msg, ErrorCode.ERROR_CODE_APPLICATION_FATAL_ERROR, "Unable to init sound manager!");
    }

    /**
     * Used for optional steps: the failure is logged as a warning and boot continues.
     */
    private static void logBootError(String error) {
        Log.w("AppBootHelper", "******* Error: " + error);
    }


    /**
     * Sends the three URIs as strings in one "LoadFonts" request. It succeeds only if the reply
     * has no error, carries an array, and every element is "kErrNone". Example: a reply array of
     * "kErrNone" plus one other code returns false, and an empty array counts as success. A null
     * URI throws here, and buildBootResult catches that as an exception.
     */
    private static boolean loadMapFonts() {
        final EnvironmentService env = Log2.root;
        final ApkUri baseFont = Application.getListener().getBaseMap();
        final ApkUri storeFont = Application.getListener().getStoreMap();
        final ApkUri genericFont = Application.getListener().getFontNormal();
        boolean ok = true;

        final List<Object> fonts = new ArrayList<Object>();
        fonts.add(baseFont.toString());
        fonts.add(storeFont.toString());
        fonts.add(genericFont.toString());

        final MessageParser result = env.request("LoadFonts", fonts);
        if (result.isNoError() && result.getArray() != null) {
            for (Object obj : result.getArray()) {
                if (!"kErrNone".equals(obj)) {
                    ok = false;
                    break;
                }
            }
        } else {
            ok = false;
        }

        return ok;
    }

    /**
     * Sets the six URIs on the path holder. Any exception returns false and also records
     * bootFailed with ERROR_CODE_UNABLE_TO_LOAD_BASE_MAPS directly. The locator asset key depends
     * on the navigationSettings.mappy flag.
     */
    private static boolean loadBaseMaps() {
        boolean loaded = true;

        try {
            Application.getListener().setFontBold(ApkUri.ofFileOrAsset("world.map", "world-map"));
            Application.getListener().setFallbackFont(ApkUri.ofFileOrAsset("store.map", "world-store"));
            Application.getListener().setBaseMap(ApkUri.ofFileOrAsset("DejaVuSansCondensed.ttf", null));
            Application.getListener().setStoreMap(ApkUri.ofFileOrAsset("DejaVuSansCondensedb.ttf", null));
            Application.getListener().setFontNormal(ApkUri.ofFileOrAsset("DroidSansFallbackFull.ttf", null));
            if (AppSettings.navigationSettings.mappy.isEnabled()) {
                Application.getListener().setLocatorResources(ApkUri.ofFileOrAsset("locator_resources.epa", "MAPPY_LOCATOR_RESOURCES"));
            } else {
                Application.getListener().setLocatorResources(ApkUri.ofFileOrAsset("locator_resources.epa", "LOCATOR_RESOURCES"));
            }
        } catch (Exception ex) {
            DebugTrace.logException("Exceptions", ex);
            loaded = false;
            bootFailed = true;
            errorCode = ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_BASE_MAPS;
        }

        return loaded;
    }

    public static boolean isBootFailed() {
        return bootFailed;
    }

    public static boolean isBootCompleted() {
        return bootCompleted;
    }

    public static boolean isCor3Setup() {
        return cor3Setup;
    }

    public static boolean isStarted() {
        return appStarted;
    }

    public static ErrorCode getErrorCode() {
        return errorCode;
    }

    public static boolean isDataLoaded() {
        return dataLoaded;
    }

    /**
     * Stops the native layer and the mux, then clears the boot flags so startBoot, startAsyncSetup
     * and initCor3 can run again. errorCode returns to its default, while dataLoaded is kept. The
     * renderer, licensing, navigation, itinerary and map mode are reset as well.
     */
    public static void reset() {
        Cor3GLRenderer.nativeDone();
        cor3Mux.stop();

        nativeReady = false;
        bootRequested = false;
        bootCompleted = false;
        cor3Setup = false;
        appStarted = false;
        bootFailed = false;
        errorCode = ErrorCode.ERROR_CODE_APPLICATION_FATAL_ERROR;
        Application.getRenderer().resetState();
        LicensingManager.clear();
        NavigationManager.instance.clearNavigating();
        ItineraryController.getInstance().markReady();

        mapRenderer.resetMode();
    }
}
