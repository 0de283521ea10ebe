/*
 * Manages the client's server session and purchase state through static calls that read and write
 * AppSettings.serviceSettings.session. Sign-in, sign-up and resume all post device info through
 * authenticate, and a parsed user is saved by storeSession, which may start SessionPushTask to
 * post synchronization data through syncWithServer. syncSessionAndPurchases first creates a
 * session when no valid one is stored. It then pushes device info only when it differs from the
 * stored copy, fetches purchases into LicensingManager, and clears the session on a 401. Product
 * and package lists are built from LicensingManager data. Three nested ResultTask subclasses wrap
 * these calls and report to PurchaseListener, SessionCallback or the notification center.
 */
package com.sysator.common.services.favourites2;

import android.text.TextUtils;
import android.text.format.Time;

import com.sysator.common.base.Cancellable;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.oauth.SocialAccount;
import com.sysator.common.connectors.foursquare.FoursquareSettings;
import com.sysator.common.connectors.linkedin.LinkedInSettings;
import com.sysator.common.twitter.TwitterSettings;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.SearchState;
import com.sysator.common.services.favourites.kind.ItemKind;
import com.sysator.common.services.favourites.kind.ItemKinds;
import com.sysator.common.services.favourites.kind.TextItem;
import com.sysator.common.services.favourites.kind.ToggleItem;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.http.AuthenticatedRequest;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.HttpRequestExecutor;
import com.sysator.common.services.http.JsonHttpClient;
import com.sysator.common.services.http.ResponseHandler;
import com.sysator.common.services.token.ExpiringToken;
import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.ProductKind;
import com.sysator.common.services.store.model.Region;
import com.sysator.mi9.Application;
import com.sysator.mi9.LocaleUtils;
import com.sysator.mi9.licensing.CacheEntry;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.EnumSet;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sysator.common.base.ResultTask;
import com.sysator.common.services.model.NotificationData;
/**
 * Holds no instance state: every member is static and all session data lives in AppSettings, so
 * INSTANCE, made through the private constructor, is the only object this class creates.
 */
public final class SessionManager {
    public static final SessionManager INSTANCE = new SessionManager();

    /**
     * Ensures a session exists, pushes changed session data and fetches purchases.
     * Returns false when the session was rejected.
     */
    static boolean syncSessionAndPurchases() {
        // Stays false on every early exit, so a caller only sees true once the purchase fetch has
        // finished without a 401.
        boolean synced = false;
        // Both checks need a valid stored token and differ only on isGuest(), so failing both
        // means no usable session id is stored and a credential-less resume is tried.
        if (!hasGuestSession() && !hasLoggedInSession()) {
            // With no login this runs as a resume; a null result, as from a failed request that
            // was not a 401, does not stop the sync.
            ItemKind session = authenticate(null, null, null, false);
            // A refused session (ACTIVE kind) ends the sync at once with false, after the stored session id,
            // expiry, refresh time and retry count are cleared.
            if (session != null && session.kind() == ItemKinds.ACTIVE) {
                clearSession(false);
                return synced;
            }
        }
        // Device info is pushed only when its text differs from the copy saved after the last
        // sign-in or push, so unchanged data costs no request; pushSession's result is ignored.
        if (getChangedSessionData() != null) {
            pushSession();
        }
        final Map<String, String> parameters = new HashMap<>();
        // The remaining time is sent as a decimal string through string concatenation, the same
        // way verifyPurchases sends it.
        parameters.put("revision", "" + LicensingManager.getRemainingTime());
        parameters.put("locale", LocaleUtils.getLocale());
        final ResponseHandler responseHandler = new ResponseHandler();
        // Same request as verifyPurchases, but with a ResponseHandler so the status code can be
        // checked, and with no cancel token.
        final JSONObject received = new AuthenticatedRequest().fetchJson(HttpRequest.create("api/v2/purchases/").setMethod(HttpMethod.GET).setParams(parameters).setResponseHandler(responseHandler));
        if (received != null) {
            LicensingManager.applyUpdate(received);
        }
        // A 401 drops the session id and its timers so the next call authenticates again; any
        // other status counts as synced, even when received is null.
        if (responseHandler.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            clearSession(false);
        } else {
            synced = true;
        }
        return synced;
    }

    //prevent instantiation
    private SessionManager() {
    }

    public static ItemKind signIn(String login, String password) {
        return authenticate(login, password, null, false);
    }

    public static ItemKind resumeSession() {
        return authenticate(null, null, null, false);
    }

    public static ItemKind signUp(String login, String password, String facebook) {
        return authenticate(login, password, facebook, true);
    }

    /**
     * Shared by signIn, resumeSession and signUp; returns null on a request failure other than
     * 401, ToggleItem(true) on a 401 with no body, or whatever parseSession builds from a reply.
     */
    private static ItemKind authenticate(String login, String password, String facebook, boolean signUp) {
        final JSONObject deviceInfo = Application.getDeviceInfoJson();
        boolean resume;
        // Either credential missing makes this a resume; the flag ends up as the TextItem's
        // visible flag, which storeSession saves as the retry-enabled setting that clearSession
        // treats as the guest flag.
        if (login == null || password == null) {
            resume = true;
        } else {
            resume = false;
            // If building the credentials throws, the request still goes out, possibly without
            // them, while resume stays false.
            try {
                JSONObject credentials = new JSONObject();
                credentials.put("login", login);
                credentials.put("password", password);
                // The facebook argument is sent under phone_number, and only when it is non-empty.
                if (!TextUtils.isEmpty(facebook)) {
                    credentials.put("phone_number", facebook);
                }
                deviceInfo.put("credentials", credentials);
            } catch (JSONException e) {
                //suppress
            }
        }

        final ResponseHandler responseHandler = new ResponseHandler();
        // signUp picks the sign-up endpoint; every other caller uses sign-in, with or without
        // credentials.
        final String url = signUp ? "user/sign_up/" : "user/sign_in/";
        final Map<String, String> parameters = new HashMap<>();
        parameters.put("locale", LocaleUtils.getLocale());
        // The device info, including any credentials, is the POST body, and locale travels as a
        // parameter.
        final JSONObject response = new AuthenticatedRequest().fetchJson(HttpRequest.create(url).setParams(parameters).setBody(deviceInfo).setMethod(HttpMethod.POST).setResponseHandler(responseHandler));
        ItemKind session;
        // With no parsed body only the status code tells a refusal (401) from any other failure.
        if (response == null) {
            if (responseHandler.getStatusCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                session = new ToggleItem(true);
            } else {
                session = null;
            }
        } else {
            // parseSession gives ToggleItem(false) when the reply has an error key, a TextItem for
            // a user object, and null when parsing fails.
            session = parseSession(response, resume);
            // storeSession needs a TextItem, so this branch must only be reached with the TextItem
            // parseSession builds; any other ItemKind here would throw ClassCastException.
            if (session != null && session.isTerminal()) {             //got new session
                // Credentials are removed before saving so the stored copy holds no password and
                // can equal later getDeviceInfoJson output in getChangedSessionData.
                deviceInfo.remove("credentials");
                AppSettings.serviceSettings.session.setStoredSession(deviceInfo.toString());
                storeSession((TextItem) session);
                // A new account starts with blank connector settings: each field
                // storeSocialAccount can set for the four providers is reset to null or 0.
                if (signUp) {
                    try {
                        final SocialAccount fb = AppSettings.connectorSettings.facebook;
                        fb.setLanguage(null);
                        fb.setToken(null);
                        fb.setAccessSecret(null);
                        fb.setMaxCheckins(0);
                        fb.setUserId(0);
                        final FoursquareSettings fs = AppSettings.connectorSettings.foursquare;
                        fs.setAuthToken(null);
                        fs.setRedirectUrl(null);
                        fs.setUserId(null);
                        fs.setRefreshInterval(0);
                        fs.setExpiresIn(0);
                        final TwitterSettings ts = AppSettings.connectorSettings.twitter;
                        ts.setTimeZone(null);
                        ts.setBannerUrl(null);
                        ts.setPhotoUrl(null);
                        ts.setAccessToken(null);
                        ts.setFollowCount(0);
                        ts.setRadius(0);
                        final LinkedInSettings ls = AppSettings.connectorSettings.linkedin;
                        ls.setAvatarUrl(null);
                        ls.setDisplayName(null);
                        ls.setUserName(null);
                        ls.setTokenSecret(null);
                        ls.setShareCount(0);
                        ls.setRetryCount(0);
                    } catch (NullPointerException e){
                        // A missing connector settings object is only logged; resets done before
                        // it stay applied and the new session is still returned.
                        DebugTrace.logException("Exceptions", e);
                    }
                }
            }
        }
        return session;
    }

    /**
     * SyncPurchasesTask posts currentSku as the account email of a password-check request and
     * reports the reply to callback.
     */
    public static void syncPurchasesAsync(final String currentSku, SessionCallback callback) {
        new SyncPurchasesTask(currentSku, callback).execute();
    }

    public static boolean syncWithServer() {
        boolean succeeded = false;
        // Returns false without any request unless the endpoint setting is enabled.
        if (AppSettings.serviceSettings.endpoint.isEnabled()) {
            final JSONObject response;
            try {
                // The synchronization data must parse as a JSON object; otherwise the sync stops
                // with false before anything is sent.
                response = new JSONObject(Persistency.generateSynchronizationData());
            } catch (JSONException e) {
                return false;
            }

            final SearchState state = AppSettings.serviceSettings.endpoint;
            final String uniqueUrl = state.getName() + "://" + state.getQuery() + ":" + state.getLimit() + "/" + state.getAddress();
            final JSONObject responseBody = new AuthenticatedRequest().fetchJson(HttpRequest.create(uniqueUrl).setBody(response).setMethod(HttpMethod.POST));

            if (responseBody != null) {
                final String jsonAsString = responseBody.toString();
                // The reply is applied with the current time in whole seconds, narrowed to int.
                final long currentTimeSeconds = System.currentTimeMillis() / 1000;
                succeeded = Persistency.applySynchronizationResponse(jsonAsString, (int) currentTimeSeconds);
                // Only a successful apply deactivates the settings, and this same boolean is what
                // SessionPushTask turns into the success notification.
                if (succeeded) {
                    AppSettings.deactivate();
                }
            }
        }
        return succeeded;
    }

    /**
     * Returns a one-element list holding the stored session id, or null when no id is stored or
     * building fails; pushSession skips its request on null.
     */
    public static List<Cookie> getSessionCookies() {
        List<Cookie> cookies = null;
        try {
            // The configured cookie name lands in SessionCookie's protocol field, where only
            // isSecure reads it; the cookie's own name is fixed.
            cookies = buildCookies(AppSettings.serviceSettings.session.getCookieName(),
                    AppSettings.serviceSettings.session.getCookieDomain(),
                    AppSettings.serviceSettings.session.getCookiePort(),
                    AppSettings.serviceSettings.session.getCookiePath());
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
        }
        return cookies;
    }

    /**
     * Saves a user parsed by parseSession; a null session throws NullPointerException, which is
     * swallowed, so settings written before the failure stay.
     */
    public static void storeSession(TextItem session) {
        try {
            Calendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            calendar.setTimeZone(TimeZone.getTimeZone(Time.getCurrentTimezone()));

            // Resets the counter checkSessionRefresh uses, then stores avatar as login token, name
            // as account name and email as pending code, the value hasExpiredSession tests.
            AppSettings.serviceSettings.session.setRetryCount(0);
            AppSettings.serviceSettings.session.setRetryEnabled(session.isVisible());
            AppSettings.serviceSettings.session.setLoginToken(session.getKey());
            AppSettings.serviceSettings.session.setAccountName(session.getSubtitle());
            AppSettings.serviceSettings.session.setPendingCode(session.getCode());

            // SessionPushTask runs syncWithServer and notifies on success; it starts only when
            // isGuest() is false.
            if (!AppSettings.serviceSettings.session.isGuest()) {
                new SessionPushTask().execute();
            }
        } catch (NullPointerException e) {
            //suppress
        }
    }

    /**
     * Passing true also drops the login token, auth, account name and sync state and makes the app
     * a guest until a new sign-in; either way the session id and its timers are cleared.
     */
    public static void clearSession(boolean logout) {
        if (logout) {
            // the guest flag, as a session without credentials sets it
            AppSettings.serviceSettings.session.setRetryEnabled(true);
            AppSettings.serviceSettings.session.setLoginToken(null);
            AppSettings.serviceSettings.session.resetAuth();
            AppSettings.serviceSettings.session.setAccountName(null);
            AppSettings.serviceSettings.session.resetSync();
        }
        // These run for both logout values: id and expiry feed the ExpiringToken checks, and
        // refresh time and retry count feed checkSessionRefresh.
        AppSettings.serviceSettings.session.setSessionId(null);
        AppSettings.serviceSettings.session.setSessionExpiry(0);
        AppSettings.serviceSettings.session.setLastRefreshTime(0);
        AppSettings.serviceSettings.session.setRetryCount(0);
    }

    /**
     * The token's expiry is in milliseconds and is divided by 1000 before storing, e.g. 5000500
     * becomes 5000; the session checks multiply by 1000L, so the sub-second part is lost.
     */
    public static void storeSessionCookie(ExpiringToken token) {
        try {
            AppSettings.serviceSettings.session.setSessionId(token.getValue());
            // kept in seconds, which fit the int attribute
            AppSettings.serviceSettings.session.setSessionExpiry(Long.valueOf(token.getExpiry() / 1000).intValue());
        } catch (NullPointerException e) {
            //suppress
        }
    }

    /**
     * True when the stored id and expiry form a valid token and isGuest() is false; the expiry is
     * multiplied by 1000L so the product is computed as long and cannot overflow int.
     */
    public static final boolean hasGuestSession() {
        boolean result;
        try {
            result = new ExpiringToken("_session_id", AppSettings.serviceSettings.session.getSessionId(),
                    AppSettings.serviceSettings.session.getSessionExpiry() * 1000L).isValid()
                    && !AppSettings.serviceSettings.session.isGuest();
        } catch (NullPointerException e) {
            DebugTrace.logException("Exceptions", e);
            result = false;
        }
        return result;
    }

    /**
     * Same token test as hasGuestSession but with isGuest() true, so the two never hold at once
     * and both are false when the token is invalid.
     */
    public static final boolean hasLoggedInSession() {
        boolean result;
        try {
            result = new ExpiringToken("_session_id", AppSettings.serviceSettings.session.getSessionId(),
                    AppSettings.serviceSettings.session.getSessionExpiry() * 1000L).isValid()
                    && AppSettings.serviceSettings.session.isGuest();
        } catch (NullPointerException e) {
            DebugTrace.logException("Exceptions", e);
            result = false;
        }
        return result;
    }

    /**
     * True only when a non-empty pending code, the email storeSession saved, exists while the
     * stored token is no longer valid; settings that throw NullPointerException give false.
     */
    public static final boolean hasExpiredSession() {
        boolean result;
        try {
            String email = AppSettings.serviceSettings.session.getPendingCode();
            result = email != null && email.length() > 0 && !new ExpiringToken("_session_id", AppSettings.serviceSettings.session.getSessionId(),
                    AppSettings.serviceSettings.session.getSessionExpiry() * 1000L).isValid();
        } catch (NullPointerException e) {
            result = false;
        }
        return result;
    }

    /**
     * Decides whether the session should be refreshed now, and updates the retry count and last
     * refresh time as a side effect of that decision.
     */
    public static boolean checkSessionRefresh() {
        boolean refresh;
        try {
            boolean guest = AppSettings.serviceSettings.session.isGuest();
            boolean bypass = hasGuestSession();
            // Only when isGuest() is true does the check go any further.
            if (!guest || bypass) {
                refresh = false;
            } else {
                // Not logged in means refresh at once, without touching the counters.
                if (!AppSettings.serviceSettings.session.isLoggedIn()) {
                    refresh = true;
                } else {
                    // A refresh already in progress returns false and leaves the counters
                    // unchanged.
                    if (AppSettings.serviceSettings.session.isRefreshing()) {
                        refresh = false;
                    } else {
                        // Example: last refresh at 1000, now 5000, interval 3600: 4000 > 3600, so
                        // it is expired; if connected it refreshes, the count goes to 0 and the
                        // last refresh time to 5000.
                        final int currentTime = (int) (System.currentTimeMillis() / 1000);
                        final long lastRefresh = currentTime - AppSettings.serviceSettings.session.getLastRefreshTime();
                        final int retryCount = AppSettings.serviceSettings.session.getRetryCount();
                        final boolean expired = lastRefresh > AppSettings.serviceSettings.session.getRefreshInterval();
                        // Each call that does not refresh adds one to the count, so with
                        // maxRetries 3 the third such check (count 2 >= 2) forces a refresh even
                        // before the interval passes; offline checks also add to it.
                        final boolean persistent = retryCount >= AppSettings.serviceSettings.session.getMaxRetries() - 1;
                        refresh = (expired || persistent) && NetworkStateMonitor.instance.isConnected();
                        if (refresh) {
                            AppSettings.serviceSettings.session.setRetryCount(0);
                            AppSettings.serviceSettings.session.setLastRefreshTime(currentTime);
                        } else {
                            AppSettings.serviceSettings.session.setRetryCount(retryCount + 1);
                        }
                    }
                }
            }
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
            refresh = false;
        }
        return refresh;
    }

    /**
     * Uppercasing with Locale.US keeps the enum lookup independent of the device locale; an
     * unknown or null provider throws inside the try, is logged, and stores nothing.
     */
    public static void storeSocialAccount(Credentials account) {
        try {
            ProviderType p = ProviderType.valueOf(account.getProvider().toUpperCase(Locale.US));
            switch (p) {
                case FACEBOOK:
                    SocialAccount fb = AppSettings.connectorSettings.facebook;
                    fb.setLanguage(account.getName());
                    fb.setToken(account.getToken());
                    fb.setAccessSecret(account.getSecret());
                    fb.setMaxCheckins(account.getFlags());
                    fb.setUserId(account.getFlags());
                    break;
                case FOURSQUARE:
                    FoursquareSettings fs = AppSettings.connectorSettings.foursquare;
                    fs.setAuthToken(account.getName());
                    fs.setRedirectUrl(account.getToken());
                    fs.setUserId(account.getSecret());
                    fs.setRefreshInterval(account.getFlags());
                    fs.setExpiresIn(account.getFlags());
                    break;
                case TWITTER:
                    TwitterSettings ts = AppSettings.connectorSettings.twitter;
                    ts.setTimeZone(account.getName());
                    ts.setBannerUrl(account.getPicture());
                    ts.setPhotoUrl(account.getToken());
                    ts.setAccessToken(account.getSecret());
                    ts.setFollowCount(account.getFlags());
                    ts.setRadius(account.getFlags());
                    break;
                case LINKEDIN:
                    LinkedInSettings ls = AppSettings.connectorSettings.linkedin;
                    ls.setAvatarUrl(account.getName());
                    ls.setDisplayName(account.getPicture());
                    ls.setUserName(account.getToken());
                    ls.setTokenSecret(account.getSecret());
                    ls.setShareCount(account.getFlags());
                    ls.setRetryCount(account.getFlags());
                    break;
            }
        } catch (Exception e) {
            DebugTrace.logException("Exceptions", e);
        }
    }

    public static boolean checkPurchases() {
        return verifyPurchases(null);
    }

    /**
     * Needs a stored session id, or no request is made; returns applyUpdate's result, so a failed
     * fetch and an update LicensingManager rejects both give false, and unlike
     * syncSessionAndPurchases a 401 does not clear the session.
     */
    public static boolean verifyPurchases(Cancellable cancelToken) {
        boolean applied = false;
        String sessionCookie = AppSettings.serviceSettings.session.getSessionId();
        if (sessionCookie != null) {
            final Map<String, String> parameters = new HashMap<>();
            parameters.put("revision", "" + LicensingManager.getRemainingTime());
            parameters.put("locale", LocaleUtils.getLocale());
            final JSONObject received = new AuthenticatedRequest().fetchJson(HttpRequest.create("api/v2/purchases/").setMethod(HttpMethod.GET).setParams(parameters).setCancelToken(cancelToken));
            if (received != null) {
                applied = LicensingManager.applyUpdate(received);
            }
        }
        return applied;
    }

    /**
     * The listener must be non-null, as RefreshPurchasesTask calls it without a check.
     */
    public static final void refreshPurchasesAsync(PurchaseListener listener) {
        new RefreshPurchasesTask(listener).execute();
    }

    /**
     * Uses the plain JsonHttpClient with a short timeout rather than AuthenticatedRequest;
     * coordinate must be non-null.
     */
    public static Region findCountryByLocation(final Coordinate coordinate) {
        Region region = null;
        final Map<String, String> params = new HashMap<>();
        params.put("latitude", StringUtils.floatToString(coordinate.getLat()));
        params.put("longitude", StringUtils.floatToString(coordinate.getLon()));
        params.put("locale", LocaleUtils.getLocale());
        final JSONObject received = new JsonHttpClient().fetchJson(HttpRequest.create("http://geo.example/countryfinder/find_localized_by_latitude_and_longitude")
                .setMethod(HttpMethod.GET)
                .enableShortTimeout()
                .setParams(params));
        // A Region is built only when the reply has a country object with a non-empty name and a
        // numeric_code; any gap gives null.
        if (received != null) {
            final JSONObject countryJson = received.optJSONObject("country");
            if (countryJson != null) {
                final String name = countryJson.optString("name");
                if (!TextUtils.isEmpty(name)) {
                    // The -1 default marks a missing code.
                    final long code = countryJson.optLong("numeric_code", -1);
                    if (code != -1) {
                        region = new Region(code, name);
                    }
                }
            }
        }

        return region;
    }

    public static List<Product> getTrialOffers(long regionCode) {
        final Map<String, String> parameters = new HashMap<>();
        // %03d pads to three digits with US-locale formatting, so region 36 is sent as 036.
        parameters.put("country_code", StringUtils.formatUsLocale("%03d", regionCode));
        parameters.put("locale", LocaleUtils.getLocale());
        final JSONObject received = new AuthenticatedRequest().fetchJson(HttpRequest.create("api/product_offers/trials").setMethod(HttpMethod.GET).setParams(parameters));
        List<Product> products = null;
        if (received != null) {
            // A missing or zero remaining_trials gives null without parsing the offers.
            long count = received.optLong("remaining_trials", 0);
            if (count != 0) {
                products = parseProductOffers(received);
            }
        }
        return products;
    }

    /**
     * Returns null when product_offers is missing, empty or yields no product, never an empty
     * list.
     */
    private static List<Product> parseProductOffers(final JSONObject received) {
        try {
            JSONArray offers = received.getJSONArray("product_offers");
            if (offers.length() > 0) {
                List<Product> allProducts = new ArrayList<>();
                JSONObject item = null;
                for (int i = 0; i < offers.length(); i++) {
                    try {
                        item = offers.getJSONObject(i).getJSONObject("product_offer");
                        if (item != null) {
                            final Product p = Product.fromJson(item, false);
                            if (p != null) {
                                allProducts.add(p);
                            }
                        }
                    } catch (JSONException e) {
                        // getJSONObject throws when the product_offer wrapper is missing, so the
                        // entry is retried as a bare product; entries failing both ways or
                        // rejected by Product.fromJson are skipped.
                        try {
                            item = offers.getJSONObject(i);
                            Product p = Product.fromJson(item, false);
                            if (p != null) {
                                allProducts.add(p);
                            }
                        } catch (JSONException x) {
                            //suppress
                        }
                    }
                }
                if (allProducts.size() > 0) {
                    return allProducts;
                }
            }
        } catch (JSONException e) {
            DebugTrace.logException("Exceptions", e);
        }
        return null;
    }

    /**
     * Collects the ids LicensingManager lists as this product's contents and passes them, with an
     * ADD_ON mask, to filterProductOffers.
     */
    public static List<Product> getAddOnsFor(final Product competition) {
        List<Long> installed = new ArrayList<>();
        for (final Product item : LicensingManager.getContents(competition)) {
            installed.add(item.getId());
        }
        return filterProductOffers(EnumSet.of(ProductKind.ADD_ON), installed);
    }

    /**
     * Always returns a non-null list, empty when nothing passes.
     */
    public static List<Product> filterProductOffers(EnumSet<ProductKind> mask, List<Long> exclude) {
        final List<Product> allProducts = LicensingManager.getProductsFiltered(mask, true);
        List<Product> salableProducts = null;

        // A null id list skips the id step and takes every product LicensingManager returns for
        // the mask.
        if (exclude != null) {
            if (allProducts.size() > 0) {
                salableProducts = new ArrayList<>();
                for (Product p : allProducts) {
                    if (exclude.contains(p.getId())) {
                        salableProducts.add(p);
                    }
                }
                allProducts.clear();
            }
        } else {
            salableProducts = allProducts;
        }

        // Packages are kept first, and each MAP_PACKAGE's own id plus its owned ids go into
        // bundles.
        List<Product> packages = new ArrayList<>();
        List<Long> bundles = new ArrayList<>();
        if (salableProducts != null) {
            for (final Product p : salableProducts) {
                if (p.getKind() == ProductKind.MAP_PACKAGE) {
                    bundles.add(p.getId());
                    bundles.addAll(p.getOwnedIds());
                    packages.add(p);
                }
            }

            // Other products are kept unless bundles already holds their id, VOICE excepted;
            // example: package 10 owning 11 and 12, then map 11, map 13 and voice 12 gives 10, 13,
            // 12. Adding each kept id also drops later non-VOICE duplicates.
            for (final Product p : salableProducts) {
                if (p.getKind() != ProductKind.MAP_PACKAGE) {
                    if (!bundles.contains(p.getId()) || p.getKind() == ProductKind.VOICE) {
                        bundles.add(p.getId());
                        packages.add(p);
                    }
                }
            }
        }
        return packages;
    }

    /**
     * Same package-first pass as filterProductOffers, over RESOURCE, MAP_PACKAGE, MAP and VOICE
     * products, yielding CacheEntry bundles in their natural sort order.
     */
    public static List<CacheEntry> getMapPackages() {
        final EnumSet<ProductKind> packageKinds = EnumSet.of(ProductKind.RESOURCE, ProductKind.MAP_PACKAGE, ProductKind.MAP, ProductKind.VOICE);
        final List<Product> allPackages = LicensingManager.getProducts(packageKinds);
        // A null product list gives null, unlike the empty list returned when nothing qualifies.
        if (allPackages == null) {
            return null;
        }
        List<CacheEntry> result = new ArrayList<>();
        List<Long> owned = new ArrayList<>();
        // Every MAP_PACKAGE with a bundle is listed, but only an unlicensed or upgradable one
        // hides its own and owned ids from the second pass.
        for (final Product p : allPackages) {
            if (p != null && p.getKind() == ProductKind.MAP_PACKAGE) {
                if (!p.isLicensed() || p.isUpgradable()) {
                    owned.add(p.getId());
                    if (p.getOwnedIds() != null) {
                        owned.addAll(p.getOwnedIds());
                    }
                }
                CacheEntry unit = LicensingManager.getProductBundle(p);
                if (unit != null) {
                    result.add(unit);
                }
            }
        }

        // Example: a licensed, non-upgradable package owning an unlicensed map lists both; make
        // the package unlicensed and the map is hidden, unless it were VOICE.
        for (final Product p : allPackages) {
            if (p != null &&
                    p.getKind() != ProductKind.MAP_PACKAGE &&
                    (!p.isLicensed() || p.isUpgradable()) &&
                    (!owned.contains(p.getId()) || p.getKind() == ProductKind.VOICE)) {
                CacheEntry unit = LicensingManager.getProductBundle(p);
                if (unit != null) {
                    result.add(unit);
                }
            }
        }
        owned.clear();
        // Sorting requires CacheEntry to be Comparable; packages and other products end up
        // interleaved by that order.
        Collections.sort(result);
        return result;
    }

    /**
     * The session id is read here rather than passed in; with none stored the result is null, not
     * an empty list.
     */
    private static List<Cookie> buildCookies(String id, String domain, int port, String path) {
        List<Cookie> cookieList = null;
        try {
            final String value = AppSettings.serviceSettings.session.getSessionId();
            final Cookie sessionCookie = value == null ? null : new SessionCookie(id, value, port, path, domain);
            if (sessionCookie != null) {
                cookieList = new ArrayList<>();
                cookieList.add(sessionCookie);
            }
        } catch (NullPointerException e) {
            //suppress
        }
        return cookieList;
    }

    /**
     * Returns current device info only when its JSON text differs from the copy saved by
     * authenticate or pushSession; equal text or no device info gives null, and any textual
     * difference, even in key order, counts as a change.
     */
    public static JSONObject getChangedSessionData() {
        final JSONObject jsonObject = Application.getDeviceInfoJson();
        return jsonObject == null || TextUtils.equals(jsonObject.toString(), AppSettings.serviceSettings.session.getStoredSession()) ? null : jsonObject;
    }

    /**
     * Sends device info with PUT only when a session id is stored; a non-null reply makes that
     * exact data the stored copy, so getChangedSessionData returns null until the info changes
     * again.
     */
    public static final boolean pushSession() {
        boolean stored = false;
        final List<Cookie> cookies = getSessionCookies();
        if (cookies != null) {
            try {
                final JSONObject data = Application.getDeviceInfoJson();
                // A null data object fails inside the try and is only logged, leaving stored
                // false.
                JSONObject response = new AuthenticatedRequest().fetchJson(HttpRequest.create("sessions").setBody(data).setMethod(HttpMethod.PUT));
                if (response != null) {
                    AppSettings.serviceSettings.session.setStoredSession(data.toString());
                    stored = true;
                }
            } catch (Exception e) {
                DebugTrace.logException("Exceptions", e);
            }
        }
        return stored;
    }

    /**
     * Retrieves the traffic product offer for the given SKU.
     */
    public static List<Product> getTrafficOffers(String identifier) {
        final Map<String, String> parameters = new HashMap<>();
        parameters.put("sku", identifier);
        final JSONObject received = new AuthenticatedRequest().fetchJson(HttpRequest.create("/api/product_offers/traffic")
                .setParams(parameters));
        if (received != null) {
            final JSONArray trafficProducts = received.optJSONArray("product_offers");
            if (trafficProducts != null) {
                final List<Product> result = new ArrayList<>();
                // Only the first array entry is read, with no product_offer unwrapping; a missing
                // or rejected entry leaves the list empty.
                final JSONObject item = trafficProducts.optJSONObject(0);
                if (item != null) {
                    final Product p = Product.fromJson(item, false);
                    if (p != null) {
                        result.add(p);
                    }
                }
                return result;
            }
        }
        return null;
    }

    /**
     * Read from app resources; each service URL getter sends it as the uid parameter.
     */
    public static String getInesUid() {
        return Application.getInstance().getString(R.string.config_ines_uid);
    }

    /**
     * The guest argument receives authenticate's resume flag and is stored as the TextItem's
     * visible flag.
     */
    private static ItemKind parseSession(JSONObject data, boolean guest) {
        ItemKind session;
        // An error key with any value gives ToggleItem(false), without reading the user.
        if (data.has("error")) {
            session = new ToggleItem(false);
        } else {
            try {
                // A missing user object throws JSONException and yields null; otherwise
                // current_time (default 0) becomes the level, and id, name, email and avatar
                // become title, subtitle, code and key.
                JSONObject user = data.getJSONObject("user");
                session = new TextItem();
                ((TextItem) session).setLevel(data.optInt("current_time", 0));
                ((TextItem) session).setTitle(optSafeString(user, "id"));
                ((TextItem) session).setSubtitle(optSafeString(user, "name"));
                ((TextItem) session).setCode(optSafeString(user, "email"));
                ((TextItem) session).setKey(optSafeString(user, "avatar"));
                ((TextItem) session).setVisible(guest);
            } catch (NullPointerException | JSONException x) {
                session = null;
            }
        }
        return session;
    }


    /**
     * Returns null for a missing key or null data, empty text for the text null in any letter
     * case, and the value otherwise.
     */
    private static String optSafeString(JSONObject data, String key) {
        String value = null;
        try {
            // With a null fallback a missing key leaves value null, so equalsIgnoreCase throws and
            // the catch keeps null.
            value = data.optString(key, null);
            if (value.equalsIgnoreCase("null")) {
                value = "";
            }
        } catch (NullPointerException e) {
            //suppress
        }
        return value;
    }

    /**
     * Each of the five URL getters adds the resource uid as the uid parameter to a configured base
     * URL through HttpRequestExecutor.buildUrl; they differ only in which setting supplies the
     * base.
     */
    public static String getPrimaryServiceUrl() {
        Map<String, String> p = new HashMap<>();
        p.put("uid", getInesUid());
        return HttpRequestExecutor.buildUrl(AppSettings.locationSettings.urls.getStatusUrl(), p);
    }

    public static String getSecondaryServiceUrl() {
        Map<String, String> p = new HashMap<>();
        p.put("uid", getInesUid());
        return HttpRequestExecutor.buildUrl(AppSettings.locationSettings.urls.getLoginUrl(), p);
    }

    public static String getTertiaryServiceUrl() {
        Map<String, String> p = new HashMap<>();
        p.put("uid", getInesUid());
        return HttpRequestExecutor.buildUrl(AppSettings.locationSettings.urls.getBillingUrl(), p);
    }

    public static String getQuaternaryServiceUrl() {
        Map<String, String> p = new HashMap<>();
        p.put("uid", getInesUid());
        return HttpRequestExecutor.buildUrl(AppSettings.locationSettings.urls.getSignUpUrl(), p);
    }

    public static String getSessionServiceUrl() {
        Map<String, String> p = new HashMap<>();
        p.put("uid", getInesUid());
        return HttpRequestExecutor.buildUrl(AppSettings.serviceSettings.session.getServiceUrl(), p);
    }

    /**
     * Posts a password-check request and turns the reply into a SessionCallback call.
     */
    static final class SyncPurchasesTask extends ResultTask {
        /**
         * Holds the value syncPurchasesAsync passed as currentSku, sent as the account email.
         */
        final String email;

        final SessionCallback callback;

        SyncPurchasesTask(String s, SessionCallback T)  {
            this.email = s;
            this.callback = T;
        }

        @Override
        protected final void onResult(Object result) {
            // Null (a failed request other than 401) leads to onFinished; a 401 arrives as an
            // empty object whose missing status gives onResult(false); only status ok gives true;
            // with no callback nothing is reported.
            JSONObject _result = (JSONObject) result;
            if (this.callback != null) {
                if (_result == null) this.callback.onFinished();
                else {
                    this.callback.onResult(TextUtils.equals(_result.optString("status"), "ok"));
                }
            }
        }

        @Override
        protected final Object compute() {
            return requestPasswordCheck();
        }

        /**
         * The request body has the shape account with an email field inside.
         */
        private JSONObject requestPasswordCheck() {
            JSONObject request = new JSONObject();

            try {
                JSONObject account = new JSONObject();
                account.put("email", this.email);

                request.put("account", account);
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }

            ResponseHandler responseHandler = new ResponseHandler();
            JSONObject response = new AuthenticatedRequest().fetchJson(
                    HttpRequest.create("user/accounts/password.json")
                            .setMethod(HttpMethod.POST)
                            .setBody(request)
                            .setResponseHandler(responseHandler));

            // A 401 is mapped to an empty object so onResult can tell a refusal from a failed
            // request.
            return responseHandler.getStatusCode() == 401 ? new JSONObject() : response;
        }
    }

    /**
     * Runs syncSessionAndPurchases and reports its boolean to the listener.
     */
    static final class RefreshPurchasesTask extends ResultTask {
        final PurchaseListener listener;

        RefreshPurchasesTask(PurchaseListener T)  {
            this.listener = T;
        }

        @Override
        protected final void onResult(Object result) {
            // The cast cannot see null, as compute always returns a boxed boolean.
            if ((Boolean) result) {
                this.listener.onEnd();
            } else {
                this.listener.onBegin();
            }
        }

        @Override
        protected final Object compute() {
            return SessionManager.syncSessionAndPurchases();
        }
    }

    /**
     * Runs syncWithServer and queues a success notification only when it returns true; false is
     * silent.
     */
    static final class SessionPushTask extends ResultTask {
        SessionPushTask()  {
        }

        @Override
        protected final void onResult(Object result) {
            if ((Boolean) result) {
                Application.getNotificationCenter().enqueue(NotificationData.createWithIcon(R.string.accounts_settings_sync_success_title, R.string.accounts_settings_sync_success_msg, R.attr.ok_share_icon));
            }
        }

        @Override
        protected final Object compute() {
            return SessionManager.syncWithServer();
        }
    }

    /**
     * Cookie for the stored session id with a fixed name, no expiry date, never persistent or
     * expired, version 0 and a single port.
     */
    static final class SessionCookie implements Cookie {
        final String protocol;

        final String value;

        final int port;

        final String path;

        final String domain;

        /**
         * Arguments are protocol, value, port, path and domain in that order, as buildCookies
         * passes them.
         */
        SessionCookie(String s, String s1, int i, String s2, String s3)  {
            this.protocol = s;
            this.value = s1;
            this.port = i;
            this.path = s2;
            this.domain = s3;
        }

        public final boolean isSecure() {
            // The cookie counts as secure only when the protocol field equals https in any letter
            // case; a null protocol throws NullPointerException.
            return this.protocol.equalsIgnoreCase("https");
        }

        public final boolean isPersistent() {
            return false;
        }

        public final boolean isExpired(Date date) {
            return false;
        }

        public final int getVersion() {
            return 0;
        }

        @Override
        public final String getValue() {
            return this.value;
        }

        public final int[] getPorts() {
            return new int[]{this.port};
        }

        public final String getPath() {
            return this.path;
        }

        @Override
        public final String getName() {
            return "_session_id";
        }

        @Override
        public final Date getExpiryDate() {
            return null;
        }

        @Override
        public final String getDomain() {
            return this.domain;
        }

        public final String getCommentURL() {
            return null;
        }

        public final String getComment() {
            return null;
        }
    }
}
