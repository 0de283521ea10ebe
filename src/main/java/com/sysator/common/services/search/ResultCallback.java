/*
 * Receives a ResultStream's progress on the main thread: result batches in the order they arrived,
 * and state changes, of which only UPDATE keeps it attached.
 */
package com.sysator.common.services.search;

import com.sysator.common.services.search.result.DeleteResult;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.common.services.search.result.UpdateResult;

import java.util.List;

public interface ResultCallback {

    void onStateChanged(ResultState state);

    void onAdded(List<SearchResult> results);

    void onUpdated(List<UpdateResult> results);

    void onDeleted(List<DeleteResult> results);

}
