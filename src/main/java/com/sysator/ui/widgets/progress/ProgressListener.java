/*
 * Callback that a ProgressModel invokes, passing itself, on each notifyChanged call.
 */
package com.sysator.ui.widgets.progress;

public interface ProgressListener<L extends ProgressModel> {
	
	public void onChanged(L data);

}
