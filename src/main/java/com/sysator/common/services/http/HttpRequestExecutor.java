/*
 * Runs HttpRequest descriptions over a new AndroidHttpClient for each attempt. fetchString returns
 * the response body as text, and downloadFile streams it into the target file, resuming through a
 * Range header and returning a RequestResult code. Both first check connectivity. Each then loops
 * up to retryCount attempts with retryDelay between them and checks the cancel token around each
 * call. A 2xx response is read or written; any other status goes to the request's handler, and an
 * IOException moves on to the next attempt. execute is shared by both paths: it builds the Apache
 * request, chooses its entity and reports the response headers to the listener.
 */
package com.sysator.common.services.http;

import android.net.http.AndroidHttpClient;
import android.text.TextUtils;
import android.util.Log;

import com.sysator.common.base.Callback;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.base.ResultTask;
import com.sysator.common.services.ConnectionType;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.mi9.Application;
import com.sysator.utils.string.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;

/**
 * Helper class for network operations. Non-success responses are handed to the
 * request's ResponseHandler, which may ask for the request to be repeated.
 */
public class HttpRequestExecutor {

    /**
     * Charset for the text parts of multipart uploads.
     */
    private static final Charset utf8 = Charset.forName("UTF-8");
    private final String logTag = "NHttpClient";
    private final boolean logEnabled = false;

    /**
     * Each attempt gets its own client, which the caller closes in finally; the timeout is applied
     * to both connecting and reading.
     */
    private static AndroidHttpClient createClient(final HttpRequest request) {
        final AndroidHttpClient client = AndroidHttpClient.newInstance("android");

        int timeout;

        if (request.isShortTimeout()) {
            timeout = 15 * 1000;
        } else {
            timeout = 30 * 1000;
        }

        HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout);
        HttpConnectionParams.setSoTimeout(client.getParams(), timeout);

        return client;
    }

    /**
     * compute runs fetchString through ResultTask, and onResult passes the string on; that string
     * is null on any failure. A null callback makes the result be discarded.
     */
    public final void executeAsync(final HttpRequest request, final Callback<String> callback) {
        new ResultTask() {
            @Override
            protected final void onResult(final Object result) {
                final String string = (String) result;
                if (callback != null) {
                    callback.onResult(string);
                }
            }

            @Override
            protected final Object compute() {
                return fetchString(request);
            }
        }.execute(new Void[0]);
    }

    /**
     * Returns NETWORK_ERROR when offline or when every attempt throws IOException, FAILED when the
     * entity is missing, storage is short or a non-2xx response is not rerun, and SUCCESS on
     * completion or cancellation.
     */
    public int downloadFile(final HttpRequest request) {

        int result = RequestResult.NETWORK_ERROR;

        if (!NetworkStateMonitor.instance.isConnected()) {
            return result;
        }

        AndroidHttpClient httpClient;

        for (int i = 0; i < request.getRetryCount(); i += 1) {
            // No wait before the first attempt; an interrupt just ends the wait early.
            if (i > 0 && request.getRetryDelay() > 0) {
                try {
                    Thread.sleep(request.getRetryDelay());
                } catch (final InterruptedException e) {}
            }

            // cancellation is reported with the same result as a completed download
            if (request.getCancelToken() != null && request.getCancelToken().isCancelled()) {
                return RequestResult.SUCCESS;
            }

            httpClient = createClient(request);

            try {
                long startOffset = 0;
                // Resumes from whatever is already on disk: a 1500-byte partial file gives
                // "bytes=1500-", and no file gives "bytes=0-".
                if (request.getTargetFile().exists() && request.getTargetFile().isFile()) {
                    startOffset = request.getTargetFile().length();
                }

                Map<String, String> requestHeaders;

                if (request.getHeaders() == null) {
                    requestHeaders = new HashMap<String, String>();
                    // The new map is stored on the request, so later attempts and reruns overwrite
                    // Range in the same map.
                    request.setHeaders(requestHeaders);
                } else {
                    requestHeaders = request.getHeaders();
                }

                requestHeaders.put("Range", StringUtils.formatUsLocale("bytes=%d-", startOffset));

                final HttpResponse response = execute(httpClient, request);

                if (request.getCancelToken() != null && request.getCancelToken().isCancelled()) {
                    return RequestResult.SUCCESS;
                }

                // 206 Partial Content is also in range; writeBody decides between appending and
                // starting over.
                if (isSuccessStatus(response.getStatusLine().getStatusCode())) {
                    result = writeBody(request, response, startOffset);
                    return result;
                } else {
                    if (request.getResponseHandler() != null && request.getResponseHandler().handleResponse(response.getStatusLine().getStatusCode(), response)) {
                        // A rerun starts a fresh attempt loop with the full retryCount; its result
                        // is returned unchanged.
                        result = downloadFile(request);
                        return result;
                    } else {
                        result = RequestResult.FAILED;
                        return result;
                    }
                }
            } catch (final IOException e) {
                // Do nothing, let's retry
            } finally {
                // Runs on every exit, including the early returns inside the try.
                httpClient.close();
            }
        }

        // Still NETWORK_ERROR here if every attempt threw IOException.
        return result;
    }

    /**
     * Returns null when there is no connection, on cancellation, on a non-2xx status that is not
     * rerun, or when every attempt fails; returns "" when the response has no entity or no content
     * stream.
     */
    public String fetchString(final HttpRequest request) {

        if (NetworkStateMonitor.instance.getConnectionType() == ConnectionType.NONE) {
            return null;
        }

        String result = null;
        AndroidHttpClient httpClient;
        for (int i = 0; i < request.getRetryCount(); i += 1) {
            if (i > 0 && request.getRetryDelay() > 0) {
                try {
                    Thread.sleep(request.getRetryDelay());
                } catch (final InterruptedException e) {}
            }

            if (request.getCancelToken() != null && request.getCancelToken().isCancelled()) {
                return null;
            }

            httpClient = createClient(request);

            try {

                final HttpResponse response = execute(httpClient, request);

                if (request.getCancelToken() != null && request.getCancelToken().isCancelled()) {
                    return null;
                }

                if (isSuccessStatus(response.getStatusLine().getStatusCode())) {
                    result = readBody(response);
                    return result;
                } else {
                    if (request.getResponseHandler() != null && request.getResponseHandler().handleResponse(response.getStatusLine().getStatusCode(), response)) {
                        // The recursive call dispatches to any override, such as
                        // AuthenticatedRequest's, and gets its own full set of attempts.
                        result = fetchString(request);
                        return result;
                    } else {
                        return null;
                    }
                }
            } catch (final IOException e) {
                // Do nothing, let's retry
            } finally {
                httpClient.close();
            }
        }

        return result;
    }

    /**
     * Returns null only for a null response; the stream is always closed, and close errors are
     * logged.
     */
    private static String readBody(final HttpResponse response) throws IOException {
        if (response != null) {
            if (response.getEntity() == null) {
                return "";
            }

            InputStream in = null;
            try {
                in = response.getEntity().getContent();
                if (in == null) {
                    return "";
                }
                final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                final StringBuilder sb = new StringBuilder();
                String line = null;
                // readLine strips line terminators and each line gets "\n" back, so "a\r\nb"
                // becomes "a\nb\n".
                while ((line = reader.readLine()) != null) {
                    sb.append(line).append("\n");
                }
                return sb.toString();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (final IOException e) {
                        DebugTrace.logException("Exceptions", e);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds the Apache request and sends it. The entity is chosen in this order: POST form params
     * (multipart when an upload file is set), then body with a content type, then upload file with
     * a content type. An IllegalStateException is rethrown as IOException, so the callers' attempt
     * loops treat it like a network failure.
     */
    private static HttpResponse execute(final AndroidHttpClient httpClient, final HttpRequest request) throws IOException {
        HttpUriRequest httpRequest = null;
        try {

            String url;

            if (request.getParams() == null) {
                url = request.getUrl();
            } else {
                url = buildUrl(request.getUrl(), request.getParams());
            }

            final int httpMethod = request.getMethod();

            if (HttpMethod.POST == httpMethod) {
                httpRequest = new HttpPost(url);
            } else if (HttpMethod.GET == httpMethod) {
                httpRequest = new HttpGet(url);
            } else {
                // Every method value other than POST and GET is sent as PUT.
                httpRequest = new HttpPut(url);
            }

            HttpClientParams.setRedirecting(httpRequest.getParams(), true);

            if (request.getContentType() != null) {
                httpRequest.setHeader(HTTP.CONTENT_TYPE, request.getContentType());
            }

            if (request.getHeaders() != null) {
                for (final Entry<String, String> h : request.getHeaders().entrySet()) {
                    // addHeader appends rather than replaces, so a Content-Type in the headers map
                    // is sent alongside the one set above.
                    httpRequest.addHeader(h.getKey(), h.getValue());
                }
            }

            // For non-POST methods form params are ignored, and the body or file branches below
            // are tried instead.
            if (httpMethod == HttpMethod.POST && request.getFormParams() != null) {
                if (request.getUploadFile() == null) {
                    final List<NameValuePair> formParams = new ArrayList<NameValuePair>();
                    for (final Entry<String, String> param : request.getFormParams().entrySet()) {
                        formParams.add(new BasicNameValuePair(param.getKey(), param.getValue()));
                    }

                    final UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
                    ((HttpPost) httpRequest).setEntity(entity);
                } else {
                    final MultipartEntity mpEntity = new MultipartEntity();
                    for (final Entry<String, String> param : request.getFormParams().entrySet()) {
                        mpEntity.addPart(param.getKey(), new StringBody(param.getValue(), utf8));
                    }
                    // The file is added after all form fields, under the part name "source".
                    mpEntity.addPart("source", new FileBody(request.getUploadFile()));
                    ((HttpPost) httpRequest).setEntity(mpEntity);
                }
            } else if (request.getBody() != null && request.getContentType() != null) {
                // For GET the entity is built but not attached, so no body is sent.
                final StringEntity entity = new StringEntity(request.getBody(), HTTP.UTF_8);
                entity.setContentType(request.getContentType());
                if (httpMethod == HttpMethod.POST) {
                    ((HttpPost) httpRequest).setEntity(entity);
                } else if (httpMethod == HttpMethod.PUT) {
                    ((HttpPut) httpRequest).setEntity(entity);
                }
            } else if (request.getUploadFile() != null && request.getContentType() != null) {
                final FileEntity entity = new FileEntity(request.getUploadFile(), request.getContentType());
                if (httpMethod == HttpMethod.POST) {
                    ((HttpPost) httpRequest).setEntity(entity);
                } else if (httpMethod == HttpMethod.PUT) {
                    ((HttpPut) httpRequest).setEntity(entity);
                }
            }

            // Links the token before sending, so a cancel during the blocking call can abort it.
            if (request.getCancelToken() instanceof CancellableRequest) {
                ((CancellableRequest) request.getCancelToken()).setRequest(httpRequest);
            }

            final HttpResponse response = httpClient.execute(httpRequest);
            if (request.getResponseListener() != null) {
                // The listener gets request.getUrl(), without the query string added from params.
                request.getResponseListener().onHeaders(response.getAllHeaders(), request.getUrl());
            }
            return response;
        } catch (final IOException ex) {
            DebugTrace.logExceptionDetail("Exceptions", ex, "Error performing request");
            throw ex;
        } catch (final IllegalStateException ex) {
            DebugTrace.logExceptionDetail("Exceptions", ex, "Error performing  request");
            throw new IOException();
        }
    }

    /**
     * Tries 1 MiB first and halves down to 1 KiB, keeping the first size that allocates; if all 11
     * sizes fail, it throws OutOfMemoryError.
     */
    private static byte[] allocateBuffer() {

        final int allocationAttempts[] = new int[]{1024 * 1024,
                512 * 1024,
                256 * 1024,
                128 * 1024,
                64 * 1024,
                32 * 1024,
                16 * 1024,
                8 * 1024,
                4 * 1024,
                2 * 1024,
                1024};

        byte[] buffer = null;
        for (final int attempt : allocationAttempts) {
            try {
                buffer = new byte[attempt];
                break;
            } catch (final OutOfMemoryError err) {
                Log.e("NHttpClient", StringUtils.formatUsLocale("OutOfMemoryError when allocating %d bytes", attempt));
            }
        }

        if (buffer == null) {
            throw new OutOfMemoryError("Unable to allocate a buffer to download files");
        }

        return buffer;
    }

    /**
     * Writes the response into the target file, appending when the server honoured the Range
     * header; progress is reported as the absolute file offset.
     */
    private static int writeBody(final HttpRequest request, final HttpResponse response, long startOffset) throws IOException {

        if (response.getEntity() == null) {
            return RequestResult.FAILED;
        }

        final boolean isPartial = response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT;

        // A 200 reply to a resume request carries the whole file: with 1500 bytes on disk, the
        // file is deleted, writing starts at 0 and listeners get onStart.
        if (!isPartial && startOffset > 0) {
            request.getTargetFile().delete();
            startOffset = 0;
            if (request.getDataListener() != null) {
                request.getDataListener().onStart();
            }
        }

        final long length = response.getEntity().getContentLength();
        // getContentLength is negative when unknown, which skips the storage check; for a 206 it
        // covers only the remaining bytes.
        if (length > 0) {
            if (Application.getAvailableStorage() < length) {
                return RequestResult.FAILED;
            }
        }

        final InputStream in = new BufferedInputStream(response.getEntity().getContent());
        BufferedOutputStream out = null;

        final DataListener dataListener = request.getDataListener();
        final ProgressListener progressListener = request.getProgressListener();

        final byte[] buffer = allocateBuffer();
        try {

            final boolean append = startOffset > 0 ? true : false;
            out = new BufferedOutputStream(new FileOutputStream(request.getTargetFile(), append));

            int writtenBytes;
            // writtenBytes holds the count just read; each chunk is flushed, so the file length on
            // disk matches the offset that a later resume will request.
            while ((writtenBytes = in.read(buffer)) != -1) {
                if (dataListener != null) {
                    dataListener.onData(buffer, writtenBytes);
                }
                startOffset += writtenBytes;
                out.write(buffer, 0, writtenBytes);
                out.flush();
                if (progressListener != null) {
                    // Includes resumed bytes: 1500 already on disk plus a 4096-byte chunk reports
                    // 5596.
                    progressListener.onProgress(startOffset);
                }
                if (request.getCancelToken() != null && request.getCancelToken().isCancelled()) {
                    // Cancelling mid-stream keeps the partial file, so the next downloadFile
                    // resumes from its length.
                    return RequestResult.SUCCESS;
                }
            }
        } finally {
            // Close errors are ignored, and the result already chosen stands.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                in.close();
            } catch (final IOException e) {}
        }

        return RequestResult.SUCCESS;
    }

    /**
     * Drops null or empty values, adds "?" unless the template already ends with one, and
     * form-encodes the rest in map order; for example "a/b" with q="x y" and p="" gives
     * "a/b?q=x+y", and with no non-empty values gives "a/b?".
     */
    public static String buildUrl(final String urlTemplate, final Map<String, String> params) {
        final List<NameValuePair> qparams = new LinkedList<NameValuePair>();
        for (final Entry<String, String> entry : params.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue())) {
                qparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
            }
        }
        final StringBuilder sb = new StringBuilder(urlTemplate);
        if (!urlTemplate.endsWith("?")) {
            sb.append("?");
        }
        sb.append(URLEncodedUtils.format(qparams, "utf-8"));
        return sb.toString();
    }

    /**
     * Return true if the status code is in the 2xx range.
     */
    private static boolean isSuccessStatus(final int statusCode) {
        return 200 <= statusCode && statusCode < 300;
    }
}
