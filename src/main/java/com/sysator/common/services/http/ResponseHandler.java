/*
 * Base handler for non-2xx responses: it records the status code and never asks for a rerun;
 * subclasses return true to make the executor repeat the request.
 */
package com.sysator.common.services.http;

import org.apache.http.HttpResponse;

public class ResponseHandler {

    private int statusCode = 0;

    public boolean handleResponse(final int statusCode, final HttpResponse response) {
        this.statusCode = statusCode;
        return false;
    }

    public final int getStatusCode() {
        return statusCode;
    }
}
