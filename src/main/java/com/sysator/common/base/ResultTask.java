package com.sysator.common.base;

/**
 * Task that returns the value of compute as its result. Its callers start it raw as well as
 * typed, so it takes any parameters, and ignores them.
 */
public abstract class ResultTask<E> extends BackgroundTask<Object, Void, E> {

	@Override
	protected final E doInBackground(Object...params) {
		return compute();
	}

	protected abstract E compute();
	
}
