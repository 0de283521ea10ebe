/*
 * Implements sharing and cross-provider search on top of SearchProviderRegistry. share turns a
 * message, an optional image and a location into a CheckinRequest, passes it to
 * provider.acceptsFilter inside a ResultTask, and reports the Boolean result to the listener and
 * the notification center. collectTasks picks providers from the registry, narrowed by the
 * request's sources, keeps those that pass canShare, and wraps each in a cancellable SimpleTask
 * that streams results into the shared ShareCallback. getFilePath turns content URIs into file
 * paths for the image link.
 */
package com.sysator.common.services.share;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.sysator.common.base.Cancellable;
import com.sysator.common.base.ResultTask;
import com.sysator.common.base.SimpleTask;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.results.CheckinRequest;
import com.sysator.common.results.ResultType;
import com.sysator.common.results.SearchRequest;
import com.sysator.common.results.SearchResult;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.model.NotificationData;
import com.sysator.common.services.http.CancellableRequest;
import com.sysator.mi9.Application;
import com.sysator.nlifeiberiatb.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public final class ShareServiceImpl implements ShareService {

    @Override
    public final boolean share(Context context, String message, final String imagePath, final boolean correctPlaceId,
                               MapPoi location, SearchProvider provider, final ShareResultListener callback) {
        // A missing or unauthorized provider stops here with false, and the listener is never
        // called.
        if (provider == null || !provider.isAuthorized()) {
            return false;
        }

        final CheckinRequest request = new CheckinRequest();

        request.setDetails(message);

        if (imagePath != null) {
            // The link is the image's file path; for a content URI with no readable path it
            // becomes null.
            request.setLink(imagePath == null ? null : getFilePath(context, imagePath));
        }

        if (location instanceof SearchResult) {
            final SearchResult result = (SearchResult) location;
            // For search results the item type picks the fields: a PLACE from this same provider,
            // with correctPlaceId set and a source id, is sent by id as the subtitle, otherwise by
            // title; a USER sets a title only when it has one, and other types set neither.
            switch (result.itemType) {
                case PLACE:

                    if (correctPlaceId && result.sourceId != null && result.source == provider.getType()) {
                        request.setSubtitle(result.sourceId);
                    } else {
                        request.setTitle(result.getTitle());
                    }
                    break;
                case USER:
                    if (!TextUtils.isEmpty(result.getTitle())) {
                        request.setTitle(result.getTitle());
                    }
                    break;
            }
        } else {
            // A plain MapPoi is always shared by its title.
            request.setTitle(location.getTitle());
        }
        // The position is set in every case, including result types that set no title.
        request.setPosition(location.getLocation());

        new ResultTask() {
            @Override
            protected Object compute() {
                // The value returned here reaches onResult, which casts it to Boolean.
                return provider.acceptsFilter(request);
            }

            @Override
            protected void onResult(Object result) {
                boolean success = ((Boolean) result).booleanValue();
                // The listener is called before the notification is built, for success and failure
                // alike.
                callback.onShared(provider.getType());
                NotificationData notificationData;
                if (success) {
                    notificationData = NotificationData.createWithIcon(
                            provider.getNameResId(), R.string.share_success_msg, R.attr.ok_share_icon);
                } else {
                    notificationData = NotificationData.createWithSecondLine(
                            provider.getNameResId(), R.string.share_error_title, R.string.share_error_msg
                    );
                }

                // With no notification center available the notification is skipped; the listener
                // has already been told.
                if (Application.getNotificationCenter() != null) {
                    Application.getNotificationCenter().enqueue(notificationData);
                }
            }
        }.execute();

        // True only means the request was built and handed to the task; the share's outcome
        // reaches the listener and the notification.
        return true;

    }

    @Override
    public final Set<SimpleTask> collectTasks(final SearchRequest request, final ShareCallback callback) {
        Set<SimpleTask> tasks = new HashSet<SimpleTask>();

        // With no registered providers at all the empty set is returned, even when the request
        // names sources.
        Collection<SearchProvider> potentials = SearchProviderRegistry.getAllProviders();
        if (potentials == null || potentials.isEmpty()) {
            return tasks;
        }

        EnumSet<ProviderType> providerTypes = request.sources;
        // Named sources replace the full list; types with no registered provider are skipped, and
        // an empty sources set yields no tasks.
        if (providerTypes != null) {
            potentials = new ArrayList<SearchProvider>();
            for (ProviderType type : providerTypes) {
                SearchProvider provider = SearchProviderRegistry.getProvider(type);
                if (provider != null) {
                    potentials.add(provider);
                }
            }
        }

        for (final SearchProvider candidate : potentials) {
            if (canShare(candidate, request.types)) {
                SimpleTask task = new SimpleTask() {

                    // Each task gets its own CancellableRequest, handed to the provider's search
                    // so that cancelTask can stop that search.
                    final Cancellable observer = new CancellableRequest();

                    @Override
                    protected void doWork() {
                        candidate.search(observer, request, callback);
                        // finish is skipped after cancellation, so the shared callback gets one
                        // finish for each task that ends uncancelled.
                        if (!isCancelled()) {
                            callback.finish();
                        }
                    }

                    @Override
                    public boolean cancelTask(boolean mayInterruptIfRunning) {
                        // The observer is cancelled before the base cancellation, so the running
                        // search is told to stop first.
                        observer.cancel();
                        return super.cancelTask(mayInterruptIfRunning);
                    }
                };
                tasks.add(task);
            }
        }
        return tasks;

    }

    private static boolean canShare(SearchProvider provider, EnumSet<ResultType> categories) {
        // A null provider or an empty set of requested categories is rejected first, then a
        // provider that needs authorization but lacks it.
        if (provider == null || categories == null || categories.isEmpty()) {
            return false;
        }
        if (provider.requiresAuth() && !provider.isAuthorized()) {
            return false;
        }

        // While offline only the providers that work on the device are used: requiresNetwork()
        // is true for the device's contacts and geocoder, false for the web services.
        if (!provider.requiresNetwork() && !NetworkStateMonitor.instance.isConnected()) {
            return false;
        }

        // One supported category is enough: a request for two categories matches a provider that
        // supports either one.
        for (ResultType resultType : categories) {
            if (provider.supportsCategory(resultType)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses real path where possible
     **/
    private static String getFilePath(Context context, String imageFilePath) {
        Uri fileUri = Uri.parse(imageFilePath);
        if ("content".equals(fileUri.getScheme())) {
            Cursor cursor = context.getContentResolver()
                    .query(fileUri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String imgPath = cursor
                        .getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));//Get Real Path.
                cursor.close();
                if (imgPath != null) {
                    return new Uri.Builder().scheme("file").path(imgPath).build().getPath();
                }
            }
            // Null when the query gives no row or the row holds no path.
            return null;
        }
        return fileUri.getPath();
    }
}
