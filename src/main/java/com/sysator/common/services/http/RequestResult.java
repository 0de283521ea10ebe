package com.sysator.common.services.http;

/**
 * How an HTTP request or download ended.
 */
public final class RequestResult {
    public static final int SUCCESS = 0;
    public static final int FAILED = 1;
    public static final int NETWORK_ERROR = 2;

    private RequestResult() {
    }
}
