/*
 * Fetches a response with fetchString and parses it as a JSON object. When a body is present it
 * first sets "application/json", because execute attaches a body only if a content type is set. It
 * returns null on any fetch failure, and also when the text is not a JSON object, such as an
 * array.
 */
package com.sysator.common.services.http;

import com.sysator.common.base.DebugTrace;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonHttpClient extends HttpRequestExecutor {

    public final JSONObject fetchJson(final HttpRequest request) {

        JSONObject jsonResponse = null;

        if (request.getBody() != null) {
            request.setContentType("application/json");
        }

        final String response = fetchString(request);

        if (response != null) {
            try {
                jsonResponse = new JSONObject(response);
            } catch (final JSONException e) {
                DebugTrace.logExceptionDetail("Exceptions", e, "Error parsing json request");
            }
        }

        return jsonResponse;
    }
}
