/*
 * Called by execute with all response headers and the request URL, without its query string.
 */
package com.sysator.common.services.http;

import org.apache.http.Header;

public interface ResponseHeadersListener {

    void onHeaders(Header[] headers, String url);
}
