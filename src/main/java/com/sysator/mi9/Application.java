/*
 * Acts as the process-wide hub: a static block loads the native libraries, and onCreate, which is
 * skipped in the A4S process, publishes the object in the static instance, wires the service
 * locator's services, binds BackgroundNotificationService and starts AppBoot. Static accessors
 * then serve the renderer, GPS provider, map activity, device identity and version data through
 * that instance, so most of them need onCreate to have run. A static Handler runs delayed messages
 * 1, 3 and 4, which scheduleNavigationTick and scheduleNotifications queue and cancel to put GPS
 * to sleep and dim or restore the screen while navigating. onNavigationInfo keeps the latest
 * guidance in roadbook and pushes its text to the background notification.
 */
package com.sysator.mi9;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.ad4screen.sdk.A4S;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.favourites2.PurchaseListener;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.boot.AppBoot;
import com.sysator.common.services.boot.AppPaths;
import com.sysator.common.services.message.Log2;
import com.sysator.common.services.cor3.model.MapController;
import com.sysator.common.services.cor3.navigation.NavigationInfoListener;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.common.services.cor3.navigation.routing.RouteOptions;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.DisplayTarget;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.favourites.FavouritesManager;
import com.sysator.common.services.location.LocationProvider;
import com.sysator.common.services.notification.BackgroundNotificationService;
import com.sysator.common.services.notification.LocalBinder;
import com.sysator.common.services.notification.NotificationQueue;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.mi9.cor3.gl.Cor3GLRenderer;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.soundplayer.SoundManager;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.me.MeFragment;
import com.sysator.ui.me.MeTabsFragment;
import com.sysator.ui.navigation.NavigationOptions;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.utils.NotificationIcons;
import com.sysator.utils.string.DistanceFormatter;
import com.sysator.utils.string.StringUtils;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Application extends android.app.Application implements NavigationInfoListener {

	static {
		/*
		 * Initialize Chilkat library
		 */
		try {
			// The libraries load in this order, with mi9 last; the first failure skips the
			// remaining loads in this try and leaves the native methods below unbound, so calling
			// them then throws UnsatisfiedLinkError.
			System.loadLibrary("chilkatcrypt");
			System.loadLibrary("chilkatrsa");

			System.loadLibrary("NuanceVocalizer");

			/*
			 * Load C code
			 */
			System.loadLibrary("mi9");

		} catch (Throwable t) {
			// Catching Throwable is needed because a failed load throws UnsatisfiedLinkError, an
			// Error rather than an Exception.
			Log.e("Error loading libraries", "", t);
		}
	}

	/**
	 * Implemented in one of the native libraries loaded above; checkEpaValid passes a product's
	 * display name as name and its SKU as path.
	 */
	private static native boolean isEPAValid(String name, String path);

	/**
	 * checkEpaUpdate passes the product's size and download size alongside its display name and
	 * SKU.
	 */
	private static native boolean epaNeedsUpdate(String name, String path, long EPASize, long updateSize);

	private static native String getEpaProperty(String path, String property);

	/**
	 * ********** STATE MANAGEMENT ****************
	 */
	public static Application instance = null;

	/**
	 * Guards the lazy resolution and caching of deviceId in resolveDeviceId.
	 */
	private final Object lock = new Object();

	/**
	 * Set from FLAG_DEBUGGABLE in onCreate and returned by isDebuggable.
	 */
	private static boolean debuggable = false;

	/**
	 * Holds one of the Cor3Mode constants, read and written through getState and setState.
	 */
	private static int state = Cor3Mode.STATE_DEFAULT;

	public static boolean enabled = true;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Set by setMapActivity; the handler's brightness cases, the notification queue accessor and
	 * the visible-frame helpers read it.
	 */
	Cor3MapActivity mapActivity = null;

	/**
	 * Set through setListener; hasFreeSpace measures free space under its base directory.
	 */
	private AppPaths listener = null;
	private LocationProvider gpsManager = null;

	private Cor3GLRenderer renderer;

	/**
	 * Filled when the bound service connects and cleared on disconnect; binding is asynchronous,
	 * so it is null for a while after onCreate.
	 */
	BackgroundNotificationService notificationService = null;

	private ServiceConnection serviceConnection = null;

	private TrackingService cor3Manager;

	private RequestFactory settings;

	private MapController cor3Settings;

	public NotificationManager notificationManager;

	/**
	 * Cache for resolveDeviceId; once set it is returned on every later call.
	 */
	private String deviceId = null;

	/**
	 * Latest guidance from onNavigationInfo; buildRoadbookLines reads it.
	 */
	private RouteOptions roadbook;

	public boolean listenerRegistered = false;

	private boolean stopped = false;

	/**
	 * Random value fixed for the lifetime of this Application object.
	 */
	private String sessionId = UUID.randomUUID().toString();

	/**
	 * Last default locale seen; onConfigurationChanged compares against it to detect a real locale
	 * change.
	 */
	private String locale = Locale.getDefault().toString();

	private static boolean ready = false;

	private static Handler messageHandler;

	private String mapName = null;

	static {
		// A Handler built without a Looper binds to the looper of the thread that initializes this
		// class; messages carry only a what code, so removeMessages(n) cancels every pending
		// message of that kind.
		messageHandler = new Handler() {
			@Override
			public final void handleMessage(final Message msg) {
				final Application application = Application.instance;

				// 1: GPS sleep timer while navigating, 3: restore screen brightness, 4: dim screen
				switch (msg.what) {
				case 1: {
					// Posts the GPS-off notice only when GPS was on, through the bound service if
					// present, else as notification 10 whose tap intent carries id 9; the provider
					// is stopped in either case.
					final LocationProvider provider = getGpsManager();
					if (provider.isGpsEnabled()) {
						final String title = application.getResources().getString(R.string.notification_gps_off_in_background_title);
						final String msg2 = application.getResources().getString(R.string.notification_gps_off_in_background_msg);

						final BackgroundNotificationService service = Application.instance.notificationService;
						if (service != null) {
							service.updateNotification(title, msg2);
						} else {
							final LocalNotification notification = new LocalNotification(10, NotificationIcons.getNotificationIcon(), title);
							final PendingIntent pendingIntent = application.createPendingIntent(9, 10);
							notification.setContentIntent(pendingIntent);
							notification.setContent(title, msg2);
							application.postNotification(notification, true, true);
						}
					}

					provider.stop();

					// store the time at which GPS was turned off while navigating
					if (ItineraryController.getInstance().isNavigating() && !NavigationManager.instance.isDemonstrating()) {
						// Seconds since the epoch fit in an int: 1,700,000,000,000 ms becomes
						// 1,700,000,000 s.
						AppSettings.locationSettings.lastGpsOffTime.set((int) (System.currentTimeMillis() / 1000L));
					}
				}
					break;

				case 3: {
					if (application.mapActivity != null) {
						final WindowManager.LayoutParams attributes = application.mapActivity.getWindow().getAttributes();

						// -1.0f means no override, so the window follows the system brightness;
						// the empty branch avoids a setAttributes call when that is already the
						// value.
						if (attributes.screenBrightness == -1.0f) {

						} else {
							attributes.screenBrightness = -1.0f;
							application.mapActivity.getWindow().setAttributes(attributes);
						}
					}
				}
					break;

				case 4: {
					if (application.mapActivity != null) {
						final WindowManager.LayoutParams attributes = application.mapActivity.getWindow().getAttributes();
						// 0.1f sets the window to a tenth of full brightness, again skipped when
						// already applied.
						if (attributes.screenBrightness == 0.1f) {

						} else {
							attributes.screenBrightness = 0.1f;
							application.mapActivity.getWindow().setAttributes(attributes);
						}
					}
				}
					break;
				}
			}
		};
	}

	/**
	 * ********** INITIALIZATION **********
	 */
	@Override
	public void onCreate() {
		// Each lifecycle callback here does nothing in the A4S process, so instance and all
		// services stay unset there.
		if (!A4S.isInA4SProcess(this)) {
			super.onCreate();

			// Assigned before the calls below, so any of them that reads Application.instance
			// finds it.
			instance = this;
			Environment2.ServiceLocator.initialize();
			cor3Manager = Environment2.ServiceLocator.getTrackingService();
			cor3Manager.resume();

			settings = Environment2.ServiceLocator.getRequestFactory();
			cor3Settings = Environment2.ServiceLocator.getMapController();
			// The renderer wraps the map controller taken from the locator; getRenderer returns
			// it.
			renderer = new Cor3GLRenderer(cor3Settings);

			notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

			serviceConnection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName comp, IBinder binder) {
					// Only a LocalBinder yields the service; any other binder leaves
					// notificationService unchanged.
					if (binder instanceof LocalBinder) {
						final LocalBinder service = (LocalBinder) binder;
						notificationService = service.getService();

					}
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
					notificationService = null;
				}
			};

			// BIND_AUTO_CREATE starts the service if it is not running; the result arrives later
			// in onServiceConnected.
			bindService(new Intent(this, BackgroundNotificationService.class), serviceConnection, BIND_AUTO_CREATE);

			// Native tracing is enabled only in debuggable builds.
			debuggable = (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
			DebugTrace.setEnabled(debuggable);

			DebugTrace.traceLong("onCreate()");

			// Comma-separated names handed to DebugTrace for native tracing.
			final String tokens = "jni_sound_manager,SoundManager,AtPlayLoop,SpeechService,CircularBuffer,mi9_jni,SpeechSynthesizerService,Engine,SoundManagerListener";

			DebugTrace.registerNativeTokens(tokens, false);

			// Boot starts only after the services and tracing above are set up.
			AppBoot.startBoot();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		if (!A4S.isInA4SProcess(this)) {
			super.onConfigurationChanged(newConfig);

			// Skipped when AppBoot reports a failed boot.
			if (!AppBoot.isBootFailed()) {

				// localize default favourites list name
				FavouritesManager.getInstance().setListName(getResources().getString(R.string.favourites_default_list));

				DebugTrace.traceLong("onConfigurationChanged()");

				final String newLocale = Locale.getDefault().toString();
				// Only a real locale change, such as en_US to fr_FR, reaches the request factory
				// and sound manager and updates the cached value; a rotation leaves them alone.
				if (!TextUtils.equals(locale, newLocale)) {
					settings.isValid(newLocale);
					SoundManager.setLocale(newLocale);
					locale = newLocale;
				}
			}
		}
	}

	@Override
	public void onLowMemory() {
		if (!A4S.isInA4SProcess(this)) {
			super.onLowMemory();
			DebugTrace.traceLong("onLowMemory()");
		}
	}

	@Override
	public void onTerminate() {
		if (!A4S.isInA4SProcess(this)) {
			Environment2.instance.terminate();

			super.onTerminate();
			DebugTrace.traceLong("onTerminate()");
		}
	}

	public static Cor3GLRenderer getRenderer() {
		return instance.renderer;
	}

	/**
	 * Returns free bytes on external storage, or 0 when it is not mounted; 1000 free blocks of
	 * 4096 bytes give 4,096,000, computed in long.
	 */
	public static long getAvailableStorage() {
		long result = 0;

		final String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			final StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());

			final long blockSize = fs.getBlockSize();
			final long availableBlocks = fs.getAvailableBlocks();
			result = availableBlocks * blockSize;
		}

		return result;
	}

	public static AppPaths getListener() {
		return instance != null ? instance.listener : null;
	}

	public static Application getInstance() {
		return instance;
	}

	/**
	 * Builds {device:{identifier, os, hardware}, application:{uid, version, merchant, cor3},
	 * locale}; returns null when instance is null or a JSON, null-pointer or package lookup
	 * failure occurs.
	 */
	public static JSONObject getDeviceInfoJson() {
		if (instance == null) {
			return null;
		}

		try {
			final PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);

			final JSONObject result = new JSONObject();

			final JSONObject device = new JSONObject();
			device.put("identifier", instance.resolveDeviceId());

			final JSONObject os = new JSONObject();
			os.put("name", "Android");
			os.put("version", Build.VERSION.RELEASE);
			device.put("os", os);

			final JSONObject hardware = new JSONObject();
			final String textureFormat = Log2.root.getTextureFormat();
			final String extensions = Log2.root.getGpuExtension();
			hardware.put("manufacturer", Build.MANUFACTURER);
			hardware.put("model", Build.MODEL);
			// Null GPU strings become empty strings, so both keys are always present.
			hardware.put("texture_format", (textureFormat != null ? textureFormat : ""));
			hardware.put("gpu_extension", (extensions != null ? extensions : ""));
			device.put("hardware", hardware);
			result.put("device", device);

			final JSONObject app = new JSONObject();
			app.put("uid", SessionManager.getInesUid());
			app.put("version", packageInfo.versionName);
			app.put("merchant", "2");

			// Any failure here drops only the cor3 key, not the whole result.
			try {
				final JSONObject cor3 = new JSONObject();
				cor3.put("GetFilesVersions", Log2.root.getFilesVersions());
				app.put("cor3", cor3);
			} catch (final Exception e) {
				// ignored
			}

			result.put("application", app);

			result.put("locale", LocaleUtils.getLocale());

			return result;
		} catch (JSONException e) {
			// ignored
		} catch (final NullPointerException e) {
			// ignored
		} catch (PackageManager.NameNotFoundException e) {
			// ignored
		}

		return null;
	}

	/**
	 * Formats versionName and versionCode with US locale, so "3.2" and 45 give "3.2(45)"; returns
	 * null when instance is null or the lookup fails.
	 */
	public static String getVersionLabel() {

		String result = null;

		try {
			final PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);

			result = StringUtils.formatUsLocale("%s(%d)", packageInfo.versionName, packageInfo.versionCode);
		} catch (final PackageManager.NameNotFoundException e) {
			// ignored
		} catch (final NullPointerException e) {
			// ignored
		}

		return result;
	}

	/**
	 * Returns versionName, or null on any exception including a null instance.
	 */
	public static String getVersionName() {
		String result = null;

		try {
			final PackageInfo packageInfo = instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			// ignored
		} catch (final Exception e) {
			// ignored
		}

		return result;
	}

	public static String getMcc() {
		// Configuration.mcc is 0 when undefined, so this yields "0" then; "" comes only from a
		// null instance.
		return instance != null ? String.valueOf(instance.getResources().getConfiguration().mcc) : "";
	}

	public static String getMnc() {
		return instance != null ? String.valueOf(instance.getResources().getConfiguration().mnc) : "";
	}

	/**
	 * localized version of language name
	 */
	public static String getLanguageName() {
		return Locale.getDefault().getDisplayLanguage();
	}

	/**
	 * Height of the map activity window's visible frame, which excludes areas such as the status
	 * bar or an open keyboard; mapActivity must be set.
	 */
	@Deprecated
	public static int getVisibleHeight() {
		final Rect rectgle = new Rect();

		instance.mapActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);
		return rectgle.height();
	}

	@Deprecated
	public static int getVisibleTop() {
		final Rect rectgle = new Rect();
		instance.mapActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rectgle);

		return rectgle.top;
	}

	public static String getSessionId() {
		return instance != null ? instance.sessionId : null;
	}

	public static String getDeviceIdentifier() {
		return instance.resolveDeviceId();
	}

	/**
	 * Tries the telephony device ID, then Build.SERIAL, then a random UUID persisted under
	 * prefs_iid/iid; each later stage runs only if the earlier result is empty or a listed
	 * placeholder, and the first good value is cached.
	 */
	private String resolveDeviceId() {
		synchronized (lock) {
			if (deviceId == null) {
				final List<String> INVALID_IDENTIFIERS = Arrays.asList(new String[]{
						"0",
						"000000",
						"00000000",
						"000000000000000",
						"unknown",
						"0123456789ABCDEF",
						"XD00000000"
				});

				// TelephonyManager is only queried on devices that report telephony.
				if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY)) {
					final TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
					deviceId = manager.getDeviceId();
				}

				if (TextUtils.isEmpty(deviceId) || INVALID_IDENTIFIERS.contains(deviceId)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						// A placeholder such as "000000000000000" from telephony with a serial of
						// "unknown" leaves deviceId invalid, so the preferences stage below
						// replaces it.
						if (!TextUtils.equals(Build.SERIAL, "unknown")) {
							deviceId = Build.SERIAL;
						}
					}
				}

				if (TextUtils.isEmpty(deviceId) || INVALID_IDENTIFIERS.contains(deviceId)) {
					final SharedPreferences preferences = getSharedPreferences("prefs_iid", Context.MODE_PRIVATE);
					deviceId = preferences.getString("iid", null);
					if (deviceId == null) {
						deviceId = UUID.randomUUID().toString();
						// commit writes synchronously, so later launches read back the same
						// identifier instead of generating a new one.
						preferences.edit().putString("iid", deviceId).commit();
					}
				}
			}
			return deviceId;
		}
	}

	public static String getAppPackage() {
		return instance != null ? instance.getPackageName() : null;
	}

	public static final Coordinate getDataSource() {
		return (instance != null && instance.gpsManager != null) ? instance.gpsManager.getPosition() : null;
	}

	public static final LocationProvider getGpsManager() {
		return (instance != null) ? instance.gpsManager : null;
	}

	public static final boolean isDebuggable() {
		return debuggable;
	}

	/**
	 * Needs mapActivity set; a null mapActivity throws here.
	 */
	public static NotificationQueue getNotificationCenter() {
		return instance.mapActivity.getNotificationQueue();
	}

	/**
	 * Asks scheduleNotifications for a forced update with no delay: when routing near an
	 * instruction the screen is restored, otherwise it is restored and dimmed again after the dim
	 * delay; when not routing it is just restored.
	 */
	public static void scheduleUpdate(final boolean gpsSignalAvailable) {
		if (AppSettings.locationSettings.powerSaving.isScreenDimEnabled()) {
			scheduleNotifications(true, 0L, true, false, gpsSignalAvailable);
		}
	}

	/**
	 * ********* LICENSING *********
	 */
	public static final boolean checkEpaValid(final ProductItem item) {
		return isEPAValid(item.getDisplayName(), item.getSku());
	}

	public static final String readEpaProperty(final ProductItem item, final String propertyName) {
		return getEpaProperty(item.getDisplayName(), propertyName);
	}

	public static final boolean checkEpaUpdate(final ProductItem item) {
		return epaNeedsUpdate(item.getDisplayName(), item.getSku(), item.getSize(), item.getDownloadSize());
	}

	/**
	 * Compares free bytes under the AppPaths base directory with needed; any exception, including
	 * a null listener before setListener, is logged and yields false. The long cast keeps
	 * 1,000,000 blocks of 4096 bytes from overflowing int.
	 */
	public static boolean hasFreeSpace(long needed) {
		boolean result = false;
		try {
			final StatFs fs = new StatFs(getListener().getBaseDir());
			long available = fs.getAvailableBlocks() * (long) fs.getBlockSize();
			if (available >= needed) {
				result = true;
			}
		} catch (Exception e) {
			DebugTrace.logException("Exceptions", e);
		}
		return result;
	}

	public static Cor3MapActivity getMapActivity() {
		return instance.mapActivity;
	}

	/**
	 * Receives SessionManager's purchase refresh callbacks, registered through
	 * registerSignInListener.
	 */
	private final class SignInListener implements PurchaseListener {

		@Override
		public final void onBegin() {
			final boolean expired = SessionManager.hasExpiredSession();
			if (expired) {
				// An expired session queues in-app notification 4 and also posts system
				// notification 4 whose tap intent carries id 3.
				final NotificationQueue center = getNotificationCenter();

				center.enqueue(NotificationData.createFull(4, R.string.notification_generic_title, R.string.notification_sign_in_msg, R.attr.warning_icon,
						EnumSet.of(DisplayTarget.SYSTEM, DisplayTarget.INTERNAL), true, 3));

				try {
					final String message = getResources().getString(R.string.notification_sign_in_msg);
					final Application application = Application.instance;
					final int icon = NotificationIcons.getNotificationIcon();

					final LocalNotification notification = new LocalNotification(4, icon, message);
					final PendingIntent pendingIntent = createPendingIntent(3, 4);
					notification.setContentIntent(pendingIntent);
					notification.setContent(message, null);
					postNotification(notification, false, false);
				} catch (final Exception e) {
					DebugTrace.logException("MI9", e);
				}
			}
		}

		@Override
		public final void onEnd() {
			// show "updates available" notification
			if (LicensingManager.hasPendingChanges()) {
				final NavigableFragment fragment = FragmentNavigator.getInstance().getTopFragment();

				// With the Me screen on top showing its tabs, the pending changes are shown there
				// directly instead of through notifications.
				if (fragment != null && fragment instanceof MeFragment && ((MeFragment) fragment).getCurrentFragment() instanceof MeTabsFragment) {
					((MeFragment) fragment).getCurrentFragment().show();
				} else {
					getNotificationCenter().enqueue(NotificationData.createFull( //
							6, R.string.notification_updates_available_title, R.string.notification_updates_available_msg, R.attr.my_products_2_icon,
							EnumSet.of(DisplayTarget.SYSTEM, DisplayTarget.INTERNAL), false, 5));

					final Cor3MapActivity activity = getMapActivity();
					// The system notification is posted only when the map activity exists and is
					// not resumed; the in-app queue entry above is added regardless.
					if (activity != null && !activity.isResumed()) {
						try {
							final String title = getResources().getString(R.string.notification_updates_available_title);
							final String message = getResources().getString(R.string.notification_updates_available_msg);
							final Application application = Application.instance;
							final int icon = NotificationIcons.getNotificationIcon();

							final LocalNotification notification = new LocalNotification(6, icon, title);
							final PendingIntent pendingIntent = createPendingIntent(5, 6);
							notification.setContentIntent(pendingIntent);
							notification.setContent(title, message);
							postNotification(notification, false, false);
						} catch (final Exception e) {
							DebugTrace.logException("MI9", e);
						} catch (final OutOfMemoryError e) {
							DebugTrace.logThrowable(e);
						}
					}
				}
			}
		}
	}

	public static int getState() {
		return state;
	}

	public static void setState(final int newState) {
		state = newState;
	}

	public static String getMapName() {
		return instance.mapName;
	}

	public static void setMapName(String name) {
		instance.mapName = name;
	}

	public final int getMemoryBudgetMb() {
		int result = 0;

		ActivityManager activityManager;
		try {
			activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
			activityManager.getMemoryInfo(info);

			// Half the low-memory threshold in MB, clamped to 20..30: a 48 MB threshold gives 24,
			// 96 MB gives 48 then 30, and 16 MB gives 8 then 20.
			result = Math.min(30, Math.max(20, (int) (info.threshold * 0.5 / 1048576)));
			Log.i("MEMORY",
					StringUtils.formatUsLocale("Available: %dMB Cor3: %dMB threshold: %dMB", info.availMem / 1024 / 1024, result, info.threshold / 1024 / 1024));
		} catch (Exception ex) {
			Log.i("MEMORY", "Could not determine device memory size, giving COR3 20 Mb by default");
			result = 20;
		}

		return result;
	}

	/**
	 * The activity is stored before AppBoot.initCor3 runs, so that step can already reach it
	 * through getMapActivity.
	 */
	public static void setMapActivity(final Cor3MapActivity activity) {
		final Application app = instance;

		app.mapActivity = activity;

		AppBoot.initCor3();
	}

	public static BackgroundNotificationService getNotificationService() {
		return instance.notificationService;
	}

	/**
	 * Returns {note, distance to next maneuver}, {note, ""} when there is no offset, or null when
	 * the note is empty; roadbook must be non-null.
	 */
	private String[] buildRoadbookLines() {
		final String lines[];
		if (!TextUtils.isEmpty(roadbook.getNote())) {
			if (roadbook.getOffset() != null) {
				final Resources resources = getResources();
				NavigationOptions options = ItineraryController.getInstance().getAvoidOptions();
				// The pedestrian label is used only when avoid options exist and avoidUnpaved is
				// false; null options give the general label.
				final int messageID = (options != null && !options.avoidUnpaved) //
						? R.string.navigation_pedestrian_roadbook_next_maneuver_lbl //
						: R.string.navigation_roadbook_next_maneuver_lbl;
				lines = new String[]{roadbook.getNote(), resources.getString(messageID, DistanceFormatter.formatDistance(roadbook.getOffset().floatValue(), null))};
			} else {
				lines = new String[]{roadbook.getNote(), ""};
			}
		} else {
			lines = null;
		}
		return lines;
	}

	/**
	 * While navigating, makes the bound service a foreground notification whose tap opens
	 * BACKGROUNDNOTIFICATION with id 7 and notification_id 8 under request code 1, then adds the
	 * roadbook lines; failures, including a service that is not bound yet, are logged.
	 */
	public static final void showNavigationNotification() {
		try {
			final BackgroundNotificationService service = Application.instance.notificationService;

			final ItineraryController controller = ItineraryController.getInstance();
			if (controller.isNavigating()) {
				final int id = NotificationIcons.getNotificationIcon();
				final String title = Application.instance.getResources().getString(R.string.notification_navigation_background_title);
				final String message = Application.instance.getResources().getString(R.string.notification_navigation_background_msg);

				final int intervalId = 1;
				final int actionId = 8;

				service.showForegroundNotification(id, //
						title, //
						message, //
						PendingIntent.getActivity(Application.instance, intervalId, //
								new Intent("com.sysator.mi9.BACKGROUNDNOTIFICATION") //
										.putExtra("id", 7) //
										.putExtra("notification_id", actionId) //
										.setPackage(getAppPackage()) //
								, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE));

				final String lines[] = Application.instance.buildRoadbookLines();
				if (lines != null) {
					service.rememberAndUpdate(lines[0], lines[1]);
				}
			}
		} catch (OutOfMemoryError error) {
			DebugTrace.logThrowable(error);
		} catch (final Exception e) {
			DebugTrace.logException("Exceptions", e);
		}
	}

	/**
	 * Removes pending restore (3) and dim (4) messages; a pending GPS tick (1) stays queued.
	 */
	public static void cancelScheduledMessages() {
		messageHandler.removeMessages(3);
		messageHandler.removeMessages(4);
	}

	/**
	 * Does nothing until AppBoot reports the core set up. Near the next instruction means a
	 * monitor exists and the distance to the instruction is within the wake distance.
	 */
	public static void scheduleNotifications(final boolean darken, final long delay, final boolean forceUpdate, final boolean clear, final boolean gpsSignalAvailable) {
		if (AppBoot.isCor3Setup()) {
			final ItineraryController controller = ItineraryController.getInstance();
			final boolean routing = controller.isNavigating();

			boolean gpsAddedToGuidance = false;
			if (NavigationManager.instance.getMonitor() != null) {
				gpsAddedToGuidance = NavigationManager.instance.getRouteObserver().getDistanceToInstruction() <= AppSettings.locationSettings.powerSaving.getWakeDistance();
			}

			// Pending timers survive only for a clear request while routing away from the next
			// instruction.
			if (!clear || !routing || gpsAddedToGuidance) {
				cancelScheduledMessages();
			}

			// message 3 restores the screen brightness, message 4 dims the screen
			if (darken && !forceUpdate) {
				messageHandler.sendEmptyMessageDelayed(3, delay);
			} else if (!darken && !forceUpdate) {
				messageHandler.sendEmptyMessageDelayed(4, delay);
			} else if (routing) {
				if (gpsAddedToGuidance) {
					messageHandler.sendEmptyMessageDelayed(3, delay);
				} else if (gpsSignalAvailable) {
					messageHandler.sendEmptyMessageDelayed(3, delay);
					messageHandler.sendEmptyMessageDelayed(4, delay + AppSettings.locationSettings.powerSaving.getDimDelaySeconds() * 1000);
				} else if (clear) {
					// Since timers were kept above, a dim is queued only if none is pending, so
					// repeated guidance updates from onNavigationInfo do not keep pushing the dim
					// later.
					if (!messageHandler.hasMessages(3) && !messageHandler.hasMessages(4)) {
						messageHandler.sendEmptyMessageDelayed(4, delay + AppSettings.locationSettings.powerSaving.getDimDelaySeconds() * 1000);
					}
				} else if (darken) {
					messageHandler.sendEmptyMessageDelayed(3, delay);
					messageHandler.sendEmptyMessageDelayed(4, delay + AppSettings.locationSettings.powerSaving.getDimDelaySeconds() * 1000);
				} else {
					messageHandler.sendEmptyMessageDelayed(4, delay);
				}
			} else {
				messageHandler.sendEmptyMessageDelayed(3, delay);
			}
		}
	}

	/**
	 * Replaces any pending tick; while navigating with GPS sleep on, message 1 fires after the
	 * sleep seconds, 60 giving 60000 ms, and stops GPS; when not navigating GPS stops at once.
	 */
	public static void scheduleNavigationTick() {
		messageHandler.removeMessages(1);
		final ItineraryController controller = ItineraryController.getInstance();
		final boolean routing = controller.isNavigating();
		if (routing) {
			final boolean needed = AppSettings.locationSettings.powerSaving.isGpsSleepEnabled();
			if (needed) {
				final long tick = AppSettings.locationSettings.powerSaving.getGpsSleepSeconds();
				messageHandler.sendEmptyMessageDelayed(1, tick * 1000);
			}
		} else {
			getGpsManager().stop();
		}
	}

	public static void cancelNavigationTick() {
		messageHandler.removeMessages(1);
	}

	/**
	 * fromMyLocation sets FLAG_NO_CLEAR, replacing any other flags, and daylight adds
	 * FLAG_AUTO_CANCEL, so both true give both flags; failures are only logged.
	 */
	final void postNotification(final LocalNotification info, final boolean fromMyLocation, final boolean daylight) {
		try {
			final Notification notification = new Notification(info.icon, info.tickerText, System.currentTimeMillis());

			notification.setLatestEventInfo(getApplicationContext(), info.title, info.text, info.contentIntent);

			if (fromMyLocation) {
				notification.flags = Notification.FLAG_NO_CLEAR;
			}

			if (daylight) {
				notification.flags |= Notification.FLAG_AUTO_CANCEL;
			}

			// Cancelling first removes any notification already shown under this id before the new
			// one is posted.
			notificationManager.cancel(info.id);
			notificationManager.notify(info.id, notification);
		} catch (final Exception e) {
			DebugTrace.logException("MI9", e);
		}
	}

	private final PendingIntent createPendingIntent(final int id, final int actionId) {
		// Request code 1 is shared by all these intents, and each new one cancels the last, so
		// only the latest notification's tap carries its extras. Android 12 and later ask for the
		// intent's mutability.
		return PendingIntent.getActivity(this, 1, new Intent("com.sysator.mi9.NOTIFICATION") //
				.putExtra("id", id) //
				.putExtra("notification_id", actionId) //
				.setPackage(getAppPackage()), PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Starts an asynchronous purchase refresh whose callbacks go to a new SignInListener.
	 */
	public final void registerSignInListener() {
		SessionManager.refreshPurchasesAsync(new SignInListener());
		listenerRegistered = true;
	}

	@Override
	public final void onNavigationInfo(final RouteOptions roadbook) {
		this.roadbook = roadbook;

		final BackgroundNotificationService service = Application.instance.notificationService;
		final ItineraryController controller = ItineraryController.getInstance();
		if (service != null && controller.isNavigating()) {
			final String lines[] = buildRoadbookLines();
			if (lines != null) {
				if (lines[0] != null && lines[0].length() > 0) {
					service.rememberAndUpdate(lines[0], lines[1]);
				} else {
					service.dismiss();
				}
			}
		}

		if (AppSettings.locationSettings.powerSaving.isScreenDimEnabled()) {
			// A clear request without GPS: while routing away from an instruction it keeps pending
			// timers and dims after the dim delay only if none is pending; near an instruction, or
			// when not routing, it cancels them and restores brightness.
			scheduleNotifications(false, 0L, true, true, false);
		}
	}

	public final void setListener(final AppPaths listener) {
		this.listener = listener;
	}

	public final void setGpsManager(final LocationProvider manager) {
		gpsManager = manager;
	}

	public static boolean isReady() {
		return ready;
	}

}
