/*
 * Sends requests against the configured service and keeps a server session across them. Before
 * each fetchString or downloadFile call, prepareRequest fills in any missing pieces: an
 * UnauthorizedRetryHandler, this object as the header listener, an absolute URL, and Cookie
 * headers built from SessionManager's stored session cookies. After every response the executor
 * calls onHeaders, which stores the "_session_id" cookie through SessionManager so that later
 * requests send it. A caller that sets its own handler or listener keeps it, and then loses the
 * matching session behaviour. Calls reach prepareRequest through fetchJson, executeAsync and
 * handler-triggered reruns, because they all dispatch to these overrides.
 */
package com.sysator.common.services.http;

import android.text.TextUtils;

import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.token.ExpiringToken;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.string.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BrowserCompatSpec;

public final class AuthenticatedRequest extends JsonHttpClient implements ResponseHeadersListener {

    private static final String baseUrl = StringUtils.formatUsLocale("%s://%s:%d%s", AppSettings.serviceSettings.primary.getScheme(), AppSettings.serviceSettings.primary.getHost(), AppSettings.serviceSettings.primary.getPort(), AppSettings.serviceSettings.paths.getPath());
    /**
     * Same pattern using the login scheme, host and port, but the same path as baseUrl, so only
     * the sign-in and sign-up endpoints go to the login server.
     */
    private static final String loginBaseUrl = StringUtils.formatUsLocale("%s://%s:%d%s", AppSettings.serviceSettings.primary.getLoginScheme(), AppSettings.serviceSettings.primary.getLoginHost(), AppSettings.serviceSettings.primary.getLoginPort(), AppSettings.serviceSettings.paths.getPath());

    /**
     * Also runs on each rerun that UnauthorizedRetryHandler asks for, because the executor calls
     * fetchString recursively and that call dispatches here; the retry therefore picks up the
     * session cookie after the session is resumed.
     */
    @Override
    public final String fetchString(final HttpRequest request) {
        prepareRequest(request);
        return super.fetchString(request);
    }

    @Override
    public final int downloadFile(final HttpRequest request) {
        prepareRequest(request);
        return super.downloadFile(request);
    }

    /**
     * Mutates the request in place, so a reused HttpRequest keeps the absolute URL and the headers
     * map from its previous run.
     */
    private void prepareRequest(final HttpRequest request) {

        if (request.getResponseHandler() == null) {
            request.setResponseHandler(new UnauthorizedRetryHandler());
        }

        if (request.getResponseListener() == null) {
            request.setResponseListener(this);
        }

        // Any URL starting with "http", including "https", is left as it is, so a rerun is never
        // prefixed twice; for example "user/sign_in/" becomes loginBaseUrl + "user/sign_in/".
        if (!request.getUrl().startsWith("http")) {
            if (request.getUrl().contains("user/sign_in/") || request.getUrl().contains("user/sign_up/")) {
                request.setUrl(loginBaseUrl + request.getUrl());
            } else {
                request.setUrl(baseUrl + request.getUrl());
            }
        }

        Map<String, String> requestHeaders = null;

        // The caller's own map is reused, so the cookie headers are written into it.
        if (request.getHeaders() != null) {
            requestHeaders = request.getHeaders();
        } else {
            requestHeaders = new HashMap<String, String>();
        }

        final List<Cookie> sessionCookies = SessionManager.getSessionCookies();

        // A null list means no session, and no Cookie header is added.
        if (sessionCookies != null) {
            final List<Header> headers = new BrowserCompatSpec().formatCookies(sessionCookies);

            for (final Header header : headers) {
                // put replaces any earlier header of the same name, so a rerun sends the current
                // session cookie rather than the old one.
                requestHeaders.put(header.getName(), header.getValue());
            }
        }

        request.setHeaders(requestHeaders);
    }

    @Override
    public final void onHeaders(final Header[] headers, final String forUrl) {
        if (headers != null) {
            URL url = null;
            try {
                url = new URL(forUrl);
            } catch (final MalformedURLException e) {
                return;
            }

            // stores the first session cookie found in any Set-Cookie header
            for (final Header h : headers) {
                if (TextUtils.equals("Set-Cookie", h.getName())) {
                    // With no explicit port, the scheme default is used (for example 443 for
                    // https); the origin is always marked non-secure.
                    final CookieOrigin cookieOrig = new CookieOrigin(url.getHost(), url.getPort() != -1 ? url.getPort() : url.getDefaultPort(), url.getPath(), false);
                    final List<Cookie> cookies;
                    try {
                        // A header that fails to parse is skipped, and the loop moves on to the
                        // next Set-Cookie header.
                        cookies = new BrowserCompatSpec().parse(h, cookieOrig);
                    } catch (final NullPointerException e) {
                        continue;
                    } catch (final MalformedCookieException e) {
                        continue;
                    }
                    for (final Cookie cookie : cookies) {
                        if ("_session_id".equalsIgnoreCase(cookie.getName())) {
                            SessionManager.storeSessionCookie(new ExpiringToken(cookie.getName(), cookie.getValue(), cookie.getExpiryDate()));
                            return;
                        }
                    }
                }
            }
        }
    }
}
