/*
 * Runs a task with no parameters and no result. doWork runs in the background, and onFinished runs
 * on completion through the final onResult, which a cancelled task does not reach.
 */
package com.sysator.common.base;

public abstract class SimpleTask extends BackgroundTask<Void, Void, Void> {

	@Override
	protected final Void doInBackground(final Void...params) {
		doWork();
		return null;
	}

	protected abstract void doWork();
	
	protected void onFinished() {};
	
	@Override
	protected final void onResult(final Void result) {
		super.onResult(result);
		onFinished();
	}
	
	public final SimpleTask execute() {
		return (SimpleTask) super.execute();
	}
	
}
