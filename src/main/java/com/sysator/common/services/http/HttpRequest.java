/*
 * Mutable description of a single request, built through chainable setters that each return this.
 * The executor reads it on every attempt, and prepareRequest and downloadFile also write into it
 * (absolute URL, Cookie and Range headers), so changes made during one run carry over if the same
 * instance is sent again.
 */
package com.sysator.common.services.http;

import com.sysator.common.base.Cancellable;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public final class HttpRequest {

    /**
     * When set, the connect and socket timeouts are 15 s instead of 30 s.
     */
    private boolean shortTimeout = false;

    /**
     * execute sends POST as HttpPost and GET as HttpGet; any other value becomes HttpPut.
     */
    private int method = HttpMethod.GET;
    /**
     * The total number of attempts, not extra retries: with the default 1, an IOException ends the
     * call with no retry.
     */
    private int retryCount = 1;
    /**
     * Milliseconds slept before each attempt after the first.
     */
    private int retryDelay = 400;

    private String url = null;
    /**
     * Sent as a query string through buildUrl; null or empty values are dropped.
     */
    private Map<String, String> params = null;
    /**
     * Attached only when a content type is also set, and only to POST or PUT; fetchJson sets
     * "application/json" whenever a body is present.
     */
    private String body = null;

    /**
     * On a POST with form params, sent as the multipart part "source"; otherwise sent as the raw
     * entity when a content type is set.
     */
    private File uploadFile = null;
    private String contentType = null;
    /**
     * downloadFile reads this file's existence and length to resume, so it must be set for
     * downloads.
     */
    private File targetFile = null;

    /**
     * Consulted only for non-2xx responses; returning true makes the executor send the whole
     * request again.
     */
    private ResponseHandler responseHandler = null;
    private Map<String, String> headers = null;
    private ResponseHeadersListener responseListener = null;
    /**
     * Used only for POST, URL-encoded, or multipart when an upload file is set.
     */
    private Map<String, String> formParams = null;

    /**
     * Polled before and after each attempt and after each download chunk; a CancellableRequest
     * also lets cancel abort the connection.
     */
    private Cancellable cancelToken = null;
    private DataListener dataListener = null;
    private ProgressListener progressListener = null;

    private HttpRequest(final String url) {
        this.url = url;
    }

    public static HttpRequest create(final String url) {
        final HttpRequest request = new HttpRequest(url);

        return request;
    }

    public final DataListener getDataListener() {
        return dataListener;
    }

    public final HttpRequest setDataListener(final DataListener dataListener) {
        this.dataListener = dataListener;

        return this;
    }

    public final ProgressListener getProgressListener() {
        return progressListener;
    }

    public final HttpRequest setProgressListener(final ProgressListener progressListener) {
        this.progressListener = progressListener;

        return this;
    }

    public final HttpRequest setMethod(final int method) {
        this.method = method;

        return this;
    }

    public final HttpRequest setUrl(final String url) {
        this.url = url;

        return this;
    }

    public final HttpRequest setParams(final Map<String, String> params) {
        this.params = params;

        return this;
    }

    /**
     * body must be non-null, because toString is called on it at once.
     */
    public final HttpRequest setBody(final JSONObject body) {
        this.body = body.toString();

        return this;
    }

    public final HttpRequest setUploadFile(final File uploadFile) {
        this.uploadFile = uploadFile;

        return this;
    }

    public final HttpRequest setContentType(final String contentType) {
        this.contentType = contentType;

        return this;
    }

    public final HttpRequest setResponseHandler(final ResponseHandler responseHandler) {
        this.responseHandler = responseHandler;

        return this;
    }

    public final int getMethod() {
        return method;
    }

    public final String getUrl() {
        return url;
    }

    public final Map<String, String> getParams() {
        return params;
    }

    public final String getBody() {
        return body;
    }

    public final File getUploadFile() {
        return uploadFile;
    }

    public final String getContentType() {
        return contentType;
    }

    public final ResponseHandler getResponseHandler() {
        return responseHandler;
    }

    public final HttpRequest setHeaders(final Map<String, String> headers) {
        this.headers = headers;
        return this;
    }

    public final Map<String, String> getHeaders() {
        return headers;
    }

    public final ResponseHeadersListener getResponseListener() {
        return responseListener;
    }

    public final HttpRequest setResponseListener(final ResponseHeadersListener responseListener) {
        this.responseListener = responseListener;
        return this;
    }

    public final HttpRequest setFormParams(final Map<String, String> formParams) {
        this.formParams = formParams;
        return this;
    }

    public final Map<String, String> getFormParams() {
        return formParams;
    }

    public final Cancellable getCancelToken() {
        return cancelToken;
    }

    public final HttpRequest setCancelToken(final Cancellable cancelToken) {
        this.cancelToken = cancelToken;
        return this;
    }

    public final File getTargetFile() {
        return targetFile;
    }

    public final HttpRequest setTargetFile(final File targetFile) {
        this.targetFile = targetFile;
        return this;
    }

    public final boolean isShortTimeout() {
        return shortTimeout;
    }

    public final HttpRequest enableShortTimeout() {
        shortTimeout = true;
        return this;
    }

    public final int getRetryCount() {
        return retryCount;
    }

    public final HttpRequest useExtendedRetries() {
        // Five attempts in total; with useLongRetryDelay that means up to four waits of 2000 ms,
        // which is 8 s of sleeping on top of the timeouts.
        retryCount = 5;
        return this;
    }

    public final int getRetryDelay() {
        return retryDelay;
    }

    public final HttpRequest useLongRetryDelay() {
        retryDelay = 2000;
        return this;
    }
}
