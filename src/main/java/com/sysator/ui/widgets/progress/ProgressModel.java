/*
 * Base model that forwards change notifications to one listener fixed at construction; with a null
 * listener, notifications do nothing.
 */
package com.sysator.ui.widgets.progress;

public class ProgressModel {

	private final ProgressListener listener;

	public ProgressModel(ProgressListener listener) {
		this.listener = listener;
	}

	public final void notifyChanged() {
		if (this.listener != null) {
			this.listener.onChanged(this);
		}
	}
}
