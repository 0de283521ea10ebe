package com.sysator.mi9;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.sysator.common.services.boot.AppBoot;
import com.sysator.common.services.boot.InstallController;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.licensing.License;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.standin.Backend;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.account.OfferListFragment;
import com.sysator.ui.account.SignInUpFragment;
import com.sysator.ui.interstitial.SlideshowFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.moca.Persistency;
import com.sysator.ui.common.fragments.ScrollPopupFragment;
import com.sysator.ui.common.lists.items.SelectableListItem;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.navigation.fragments.MapNavigationFragment;
import com.sysator.ui.widgets.NotificationView;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;
import com.sysator.ui.navigation.fragments.MyRouteFragment;
import com.sysator.ui.navigation.fragments.RouteOptionsFragment;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.settings.AccountsFragment;
import com.sysator.ui.settings.SettingsFragment;
import com.sysator.ui.settings.SettingsSection;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.navigation.fragments.ItineraryState;
import com.sysator.utils.geo.address.GeoAddress;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Test helper: the app started as on a device that holds the map data file, and waiting on it. */
public final class StartedApp {

    /** The started map activity's lifecycle, as Android drives it. */
    public static ActivityController<Cor3MapActivity> lifecycle;

    private StartedApp() {
    }

    /**
     * Starts the backend stand-in and the map activity with the data file in place on the mounted
     * external storage (with room for 64 MiB more), and waits for the engine set-up and the
     * device's speech engine.
     */
    public static Cor3MapActivity start() throws Exception {
        return start(null);
    }

    /** As start(), with the activity launched by the intent. */
    public static Cor3MapActivity start(Intent launch) throws Exception {
        Backend.start();
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 16384, 16384, 16384);
        File data = new File(Helpers.generateSaveFileName(RuntimeEnvironment.getApplication(),
                Helpers.getExpansionAPKFileName(RuntimeEnvironment.getApplication(), true, 82508030)));
        data.getParentFile().mkdirs();
        new ZipOutputStream(new FileOutputStream(data)).close();
        lifecycle = Robolectric.buildActivity(Cor3MapActivity.class, launch).setup();
        Cor3MapActivity activity = lifecycle.get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppBoot.isBootCompleted();
            }
        });
        // the device's speech engine, once bound, reports itself ready
        if (ShadowTextToSpeech.getLastTextToSpeechInstance() != null) {
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        return activity;
    }

    /**
     * Behind the licence check, for tests only: once the install wizard has stopped for want of a
     * licence, LicensingManager holds what loading a valid licence leaves, for the catalogue.json
     * offers named (a package with its contents), with their files and a usage right of the type
     * that began yesterday and ends in the days given. The licence is built by License's own parser
     * from that plain data (no signature: the app itself never takes one that the maker did not sign).
     */
    public static void licence(UsageRightType type, int days, long... offers) throws Exception {
        licence(0, type, days, offers);
    }

    /** As licence(type, days, offers), with that many free trials left to the user. */
    public static void licence(int trials, UsageRightType type, int days, long... offers) throws Exception {
        waitForTop(NetworkWarningFragment.class);
        JSONObject catalogue = new JSONObject(new String(Backend.class.getResourceAsStream("catalogue.json").readAllBytes(), StandardCharsets.UTF_8));
        JSONObject data = new JSONObject().put("product_offers", new JSONArray()).put("rights", new JSONArray()).put("files", new JSONArray())
                .put("trial_count", trials);
        for (long id : offers) {
            data.getJSONArray("rights").put(right(catalogue, data, id, type, days));
        }
        License licence = new License(Application.getListener().getDataDir() + "/none.m9l");
        Method parse = License.class.getDeclaredMethod("parseLicense", JSONObject.class);
        parse.setAccessible(true);
        parse.invoke(licence, data);
        Method crcs = License.class.getDeclaredMethod("fetchCrcs");
        crcs.setAccessible(true);
        crcs.invoke(licence);
        Field instance = LicensingManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Field held = LicensingManager.class.getDeclaredField("license");
        held.setAccessible(true);
        held.set(instance.get(null), licence);
        // as License goes on after parsing (the CRCs above), LicensingManager.load after reading the file, and boot after that
        com.sysator.soundplayer.VoiceManager.getInstance().onVoiceDataReady();
        for (String step : new String[] {"recalculate", "syncLocalFiles"}) {
            Method method = LicensingManager.class.getDeclaredMethod(step);
            method.setAccessible(true);
            method.invoke(null);
        }
        LicensingManager.validateAll();
    }

    /** The offer's usage right, with its contents' within it; the offer, its contents and their files join the licence data. */
    private static JSONObject right(JSONObject catalogue, JSONObject data, long id, UsageRightType type, int days) throws Exception {
        JSONObject period = new JSONObject().put("type", type.name());
        if (type != UsageRightType.LIFE_TIME) {
            long now = System.currentTimeMillis() / 1000;
            period.put("start_date", now - 24 * 3600).put("end_date", now + days * 24L * 3600);
        }
        JSONObject right = new JSONObject().put("product_offer_id", id).put("usage_right", period).put("contents", new JSONArray());
        JSONArray all = catalogue.getJSONArray("product_offers");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") == id) {
                JSONObject offer = all.getJSONObject(i);
                data.getJSONArray("product_offers").put(offer);
                JSONArray files = offer.optJSONArray("files");
                for (int j = 0; files != null && j < files.length(); j++) {
                    for (int k = 0; k < catalogue.getJSONArray("files").length(); k++) {
                        if (catalogue.getJSONArray("files").getJSONObject(k).getLong("id") == files.getLong(j)) {
                            data.getJSONArray("files").put(catalogue.getJSONArray("files").getJSONObject(k));
                        }
                    }
                }
                JSONArray contents = offer.optJSONArray("contents");
                for (int j = 0; contents != null && j < contents.length(); j++) {
                    right.getJSONArray("contents").put(right(catalogue, data, contents.getLong(j), type, days));
                }
            }
        }
        return right;
    }

    /** A GPS fix at the point, a second after the last one, as the GPS was asked for them. */
    public static void drive(double lon, double lat) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(lon);
        fix.setLatitude(lat);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    /** A place as the geocoder gives it. */
    public static MapPoi place(double lon, double lat) {
        Address address = new Address(Locale.US);
        address.setLongitude(lon);
        address.setLatitude(lat);
        return new GeoAddress(address);
    }

    /** Plans a route as the route options screen does (no start: from the current position). */
    public static void route(MapPoi start, MapPoi target) throws Exception {
        final ItineraryController controller = ItineraryController.getInstance();
        controller.setDestination(start);
        controller.setOrigin(target);
        controller.calculateRoute(false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.getState() == ItineraryState.CALCULATION_DONE;
            }
        });
    }

    /**
     * Behind the licence check: the install wizard, retried once the licence is there, goes on with
     * its start-up slideshow skipped, its sign-in offer and account list passed by and its offer to install
     * declined, until it ends on the map.
     */
    public static void pastWizard() throws Exception {
        tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.right_button));
        waitFor(() -> {
            Object top = FragmentNavigator.getTopFragment();
            if (FragmentNavigator.getInstance().isIdle() && top instanceof SlideshowFragment) {
                ((SlideshowFragment) top).getView().findViewById(R.id.advertising_cancel_button).performClick();
            } else if (FragmentNavigator.getInstance().isIdle() && top instanceof OfferListFragment) {
                tap(((OfferListFragment) top).getView().getRootView().findViewById(R.id.left_button));
            } else if (FragmentNavigator.getInstance().isIdle() && top instanceof SignInUpFragment) {
                tap(((SignInUpFragment) top).getView().findViewById(R.id.button_third_button));
            } else if (FragmentNavigator.getInstance().isIdle() && top instanceof AccountsFragment) {
                tap(((AccountsFragment) top).getView().findViewById(R.id.firstButton));
            }
            return InstallController.getInstance().isFinished() && FragmentNavigator.getInstance().isIdle();
        });
    }

    /** The wizard's sign-in offer to a guest, passed by with its third button, and the account list after it left with Next. */
    public static void pastSignIn() throws Exception {
        waitForTop(SignInUpFragment.class);
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_third_button));
        waitForTop(AccountsFragment.class);
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.firstButton));
    }

    /** Behind the licence gate: the map screen, with the given screen shown over it and waited for. */
    public static void showOverMap(Class<? extends NavigableFragment> screen) throws Exception {
        waitForWizard();
        FragmentNavigator.getInstance().show(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        waitForTop(FreeroadFragment.class);
        FragmentNavigator.getInstance().show(screen, null, ShowMode.ON_TOP);
        waitForTop(screen);
    }

    /** Go To's quick search for the name, the row of that title chosen, the route options taken, on to My route with the route calculated. */
    public static MyRouteFragment myRoute(String name) throws Exception {
        return myRoute(name, 0);
    }

    /** As {@link #myRoute(String)}, with the route options' button of that id (a mode) pressed first, if not 0. */
    public static MyRouteFragment myRoute(String name, int option) throws Exception {
        showOverMap(QuickSearchFragment.selectFragmentClass());
        searchBox(FragmentNavigator.getTopFragment().getView()).setText(name);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> position(list(FragmentNavigator.getTopFragment().getView()), name) >= 0);
        ListView list = list(FragmentNavigator.getTopFragment().getView());
        tap(list.getAdapter().getView(position(list, name), null, list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitForTop(RouteOptionsFragment.class);
        if (option != 0) {
            tap(FragmentNavigator.getTopFragment().getView().findViewById(option));
        }
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.firstButton));
        waitForTop(MyRouteFragment.class);
        waitFor(() -> ItineraryController.getInstance().getState() == ItineraryState.CALCULATION_DONE);
        return (MyRouteFragment) FragmentNavigator.getTopFragment();
    }

    /** From the map, a route from Madrid's centre to Alcalá on My route, its Demo past the safety notice, on to the guidance screen. */
    public static void demo() throws Exception {
        showOverMap(FreeroadFragment.class);
        route(place(-3.7038, 40.4168), place(-3.3640, 40.4818));
        FragmentNavigator.getInstance().show(MyRouteFragment.class, MyRouteFragment.createArguments(false), ShowMode.ON_TOP);
        waitForTop(MyRouteFragment.class);
        final View demo = FragmentNavigator.getTopFragment().getView().findViewById(R.id.demo_button);
        waitFor(() -> demo.getVisibility() == View.VISIBLE);
        demo.performClick();
        waitForTop(ScrollPopupFragment.class);
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_button));
        waitForTop(MapNavigationFragment.class);
    }

    /**
     * Behind the licence check (for the map of Spain), from a fix at the point: a route to the place
     * of that name, its guidance started past the safety notice.
     */
    public static MapNavigationFragment guidanceTo(String name, double lon, double lat) throws Exception {
        return guidanceTo(name, lon, lat, 101);
    }

    /** As {@link #guidanceTo(String, double, double)}, with a licence for the offer given. */
    public static MapNavigationFragment guidanceTo(String name, double lon, double lat, long offer) throws Exception {
        drive(lon, lat);
        waitFor(() -> Application.getGpsManager().getPosition().isValid());
        licence(UsageRightType.LIFE_TIME, 0, offer);
        pastWizard();
        myRoute(name);
        tap(find(FragmentNavigator.getTopFragment().getView(), ImageAndTextButton.class));
        waitForTop(ScrollPopupFragment.class);
        tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_button));
        waitForTop(MapNavigationFragment.class);
        return (MapNavigationFragment) FragmentNavigator.getTopFragment();
    }

    /** A settings or choice list's row for the entry with the id, as the list shows it. */
    public static View row(ListView list, long id) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof SettingsEntry && ((SettingsEntry) item).getEntryId() == id
                    || item instanceof SelectableListItem && ((SelectableListItem) item).getId() == id) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + id);
    }

    /** Behind the licence gate: Settings opened on the section, waited for until its screen, of the given class, is resumed. */
    public static <T extends NavigableFragment> T settings(Cor3MapActivity activity, SettingsSection section, final Class<T> screen) throws Exception {
        waitForWizard();
        activity.showSettings(section);
        waitForTop(SettingsFragment.class);
        final SettingsFragment settings = (SettingsFragment) FragmentNavigator.getTopFragment();
        waitFor(() -> screen.isInstance(settings.getCurrentFragment()) && settings.getCurrentFragment().isResumed());
        return screen.cast(settings.getCurrentFragment());
    }

    /** Waits until the install wizard stops for want of a licence, or has ended behind the licence check. */
    private static void waitForWizard() throws Exception {
        waitFor(() -> InstallController.getInstance().isFinished()
                || NetworkWarningFragment.class.isInstance(FragmentNavigator.getTopFragment()) && FragmentNavigator.getInstance().isIdle());
    }

    /** Waits until a banner with the text shows, tapping away the banners queued before it. */
    public static void waitForBanner(Activity activity, int text) throws Exception {
        final View screen = activity.getWindow().getDecorView();
        final String shown = "[" + activity.getString(text) + "]";
        waitFor(() -> texts(screen).contains(shown) || find(screen, NotificationView.class) != null
                && find(screen, NotificationView.class).performClick() && false);
    }

    /** Waits until the given screen is on top and the navigator is idle. */
    public static void waitForTop(final Class<?> screen) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return screen.isInstance(FragmentNavigator.getTopFragment()) && FragmentNavigator.getInstance().isIdle();
            }
        });
    }

    /** Waits until the account's data has synced, reading the store under the lock that a sync's reopening of it holds. */
    public static void waitForSync() throws Exception {
        waitFor(() -> {
            synchronized (Persistency.byteBuffer) {
                return Persistency.getSyncTime() > 0;
            }
        });
    }

    /** The texts the view shows, each in brackets, in layout order. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return "[" + ((TextView) view).getText() + "]";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The first view of that class within the view, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first list view within the view. */
    public static ListView list(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The search box on the screen, where the user types. */
    public static EditText searchBox(View view) {
        if (view instanceof EditText && view.isShown()) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = searchBox(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the first view of the row that reacts to taps, as a finger does: a disabled one is left alone, and false tells that nothing was tapped. */
    public static boolean tap(View view) {
        if (view.hasOnClickListeners()) {
            return view.isEnabled() && view.performClick();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (tap(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** Where the list shows the item of that title, or -1. */
    public static int position(ListView list, String title) {
        return position(list, MapPoi.class, title);
    }

    /** Where the list shows an item of that class and title, or -1. */
    public static int position(ListView list, Class<? extends MapPoi> type, String title) {
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (type.isInstance(item) && title.equals(((MapPoi) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the main looper until the condition holds, for at most twenty seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.call());
    }
}
