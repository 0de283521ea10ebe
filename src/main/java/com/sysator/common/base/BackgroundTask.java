/*
 * Runs work off the UI thread by delegating to a private AsyncTask (ProgressTask) that forwards
 * each lifecycle step back to overridable hooks. In the call order, onStart runs first, then
 * doInBackground on a worker thread, with onProgress for each publishProgress call and onResult
 * with the returned value. Because the worker is a single final AsyncTask, each instance can be
 * executed only once.
 */
package com.sysator.common.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutionException;

public abstract class BackgroundTask<Params, Progress, Result> implements Cancellable {
	
	
    /*
     * For simplicity, we're using an inner class to access the AsyncTask
     * method `doInBackground`.
     */

	private final ProgressTask worker = new ProgressTask(this) {

        @Override
        protected final Object doInBackground(Object...objects) {
            // Runs on the background thread and casts the untyped AsyncTask arguments back to the
            // caller's parameter type.
            return BackgroundTask.this.doInBackground((Params[]) objects);
        }

        @Override
        protected final void onPostExecute(Object o) {
            super.onPostExecute(o);
            // AsyncTask calls onPostExecute only when the task was not cancelled, so a cancelled
            // task never reaches onResult.
            BackgroundTask.this.onResult((Result) o);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before any background work starts.
            BackgroundTask.this.onStart();
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected final void onCancelled(Object o) {
            super.onCancelled(o);
        }

        @Override
        protected final void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected final void onProgressUpdate(Object...objects) {
            super.onProgressUpdate((Progress[]) objects);
            // Progress arrives here on the UI thread after publishProgress passes through
            // ProgressTask.reportProgress.
            BackgroundTask.this.onProgress((Progress[]) objects);
        }
    };

    protected abstract Result doInBackground(Params...params);

    protected void onStart() {}

    protected void onProgress(Progress...progressArray) {}

    protected void onResult(Result result) {}

    @SuppressLint("NewApi")
    public final BackgroundTask<Params, Progress, Result> execute(final Params...params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // From Honeycomb on, plain execute runs tasks one at a time, so the thread pool
            // executor is used to let tasks run in parallel.
            worker.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
        else {
            worker.execute(params);
        }

        return this;
    }

    public boolean cancelTask(boolean mayInterrupt) {
        return worker.cancel(mayInterrupt);
    }

    @Override
    public final void cancel() {
        // Passes false, so a running doInBackground is not interrupted and must check isCancelled
        // itself.
        cancelTask(false);
    }

    public final Result getResult() throws InterruptedException, ExecutionException {
        // Blocks the calling thread until the background work finishes.
        return (Result) worker.get();
    }

    public final AsyncTask.Status getStatus() {
        return worker.getStatus();
    }

    @Override
    public final boolean isCancelled() {
        return worker.isCancelled();
    }

    protected final void publishProgress(Progress...progressArray) {
        worker.reportProgress(progressArray);
    }

    @Override
    public String toString() {
        return worker.toString();
    }
}
