package com.sysator.common.services.http;

/**
 * The http methods an HttpRequest can use.
 */
public final class HttpMethod {
    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
}
