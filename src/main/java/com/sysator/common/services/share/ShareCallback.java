/*
 * Receives search results as providers deliver them, plus a finish call from each search task that
 * was not cancelled.
 */
package com.sysator.common.services.share;

import com.sysator.common.results.SearchResult;

public interface ShareCallback {
    void deliver(SearchResult... searchResults);

    void finish();
}
