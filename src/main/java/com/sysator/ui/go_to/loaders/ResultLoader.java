/*
 * Runs every task the share service builds for a search request and delivers their results on the
 * main thread. Each batch passed to deliver is posted to the main looper as an AddAllFilter. Each
 * finish call increments a counter, and when the counter equals the number of pending tasks a
 * single onFinished(true) is posted. start must run before any task reports, because it sets the
 * callback and fills the pending set that the completion check counts against.
 */
package com.sysator.ui.go_to.loaders;

import android.os.Handler;
import android.os.Looper;

import com.sysator.common.results.SearchRequest;
import com.sysator.common.results.SearchResult;
import com.sysator.common.base.SimpleTask;
import com.sysator.common.services.share.ShareCallback;
import com.sysator.common.services.share.ShareService;
import com.sysator.mi9.Environment2;

import java.util.HashSet;
import java.util.Set;

public final class ResultLoader extends Loader {
    public ResultLoader(final SearchRequest searchRequest) {
        super();
        this.pending = new HashSet<SimpleTask>();
        this.completedCount = 0;
        this.handler = new Handler(Looper.getMainLooper());
        this.searchService = Environment2.ServiceLocator.getShareService();
        this.request = searchRequest;
        this.listener = new ShareCallback() {
            @Override
            public final void deliver(final SearchResult... items) {
                ResultLoader.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        ResultLoader.this.callback.onLoaded(ResultLoader.this, new AddAllFilter(items));
                        return;
                    }
                });
                return;
            }

            @Override
            public final void finish() {
                synchronized (ResultLoader.this.pending) {
                    // The counter and the set size are compared under the set's lock, so
                    // concurrent finish calls see consistent values. For example, with three
                    // tasks, finishes one and two post nothing, and the third makes 3 equal 3 and
                    // posts onFinished.
                    ResultLoader.this.completedCount++;
                    // Report completion once every pending task has finished
                    if (ResultLoader.this.completedCount == ResultLoader.this.pending.size()) {
                        ResultLoader.this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                ResultLoader.this.callback.onFinished(ResultLoader.this, true);
                                return;
                            }
                        });
                    }
                }
                return;
            }
        };
        return;
    }

    @Override
    public final boolean start(final LoaderCallback<?> callback) {
        this.callback = callback;
        final Set<SimpleTask> tasks = this.searchService.collectTasks(this.request, this.listener);
        // All tasks join the pending set before any is executed, so a task that finishes early is
        // compared against the full count.
        this.pending.addAll(tasks);
        synchronized (this.pending) {
            for (final SimpleTask task : this.pending) {
                task.execute();
            }
        }
        // Returns false when the service built no tasks; in that case onFinished is never posted.
        return !tasks.isEmpty();
    }

    @Override
    public final void cancel() {
        // Every pending task gets cancelTask(true). This neither changes completedCount nor posts
        // onFinished itself.
        synchronized (this.pending) {
            for (final SimpleTask task : this.pending) {
                task.cancelTask(true);
            }
        }
        return;
    }

    final Set<SimpleTask> pending;
    final Handler handler;
    private final ShareService searchService;
    private final SearchRequest request;
    private final ShareCallback listener;
    LoaderCallback callback;
    int completedCount;
}
