/*
 * Contract for posting a check-in style share through one search provider, and for building one
 * search task per provider that can serve a search request.
 */
package com.sysator.common.services.share;

import android.content.Context;

import com.sysator.common.base.SimpleTask;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.services.model.MapPoi;

import java.util.Set;

public interface ShareService {

    boolean share(Context context, String message, String imagePath, boolean correctPlaceId,
                  MapPoi location, SearchProvider provider, ShareResultListener callback);

    Set<SimpleTask> collectTasks(SearchRequest request, ShareCallback callback);
}
