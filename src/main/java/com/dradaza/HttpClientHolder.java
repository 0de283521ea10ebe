/*
 * Builds one shared Apache HttpClient the first time getClient is called and hands that same
 * client to every later caller. The client runs over a ThreadSafeClientConnManager, so several
 * threads can send requests through it at once. Its scheme registry maps plain http to port 80 and
 * https to port 443, and RouteLimit sets how many connections each route may hold.
 */
package com.dradaza;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

/**
 * One http client for all hits, over a thread-safe connection manager.
 */
public final class HttpClientHolder {
    /**
     * Stays null until the first getClient call and is never reset, so the client is built at most
     * once.
     */
    private static HttpClientHolder instance;
    private final HttpClient client;

    private HttpClientHolder() {
        final HttpParams params = new BasicHttpParams();
        // The route limit goes into the same params object that both the connection manager and
        // the client receive below.
        ConnManagerParams.setMaxConnectionsPerRoute(params, new RouteLimit(this));
        final SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        client = new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    /**
     * Synchronized so that two threads arriving before the first client exists can't each build
     * their own connection manager.
     */
    public static synchronized HttpClient getClient() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance.client;
    }

    static final class RouteLimit implements ConnPerRoute {
        final HttpClientHolder holder;

        RouteLimit(final HttpClientHolder holder) {
            super();
            this.holder = holder;
        }

        /**
         * Allows at most 10 concurrent connections for every route.
         */
        public final int getMaxForRoute(HttpRoute route) {
            return 10;
        }
    }
}
