package com.sysator.common.base;

/**
 * Task that returns the value of compute as its result.
 */
public abstract class ResultTask<E> extends BackgroundTask<Void, Void, E> {

	@Override
	protected final E doInBackground(Void...params) {
		return compute();
	}

	protected abstract E compute();
	
}
