package com.dradaza;

import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;

final class HttpClientHolder$1 implements ConnPerRoute {
    final HttpClientHolder holder;

    HttpClientHolder$1(final HttpClientHolder holder) {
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
