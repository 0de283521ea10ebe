package com.sysator.common.base;

import android.os.AsyncTask;

/**
 * AsyncTask subclass that exposes the protected publishProgress so BackgroundTask can report
 * progress.
 */
abstract class ProgressTask<Params, Progress, Result>
		extends AsyncTask<Params, Progress, Result> {

	// Wrapped class.
	final BackgroundTask owner;
	
	/**
	 * Constructor.
	 * 
	 * @param task
	 *            the wrapped task.
	 */
	ProgressTask(final BackgroundTask task) {
		owner = task;
	}

	/**
	 * Used to call publishProgress from wrapped class.
	 * 
	 * @param progress
	 *            progress to be reported.
	 */
	public final void reportProgress(final Progress... progress) {
		publishProgress(progress);
	}
	
}
