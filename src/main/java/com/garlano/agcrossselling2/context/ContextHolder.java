/*
 * Lazily creates one shared holder that keeps the Context weakly, so the holder does not keep that
 * Context alive.
 */
package com.garlano.agcrossselling2.context;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Holds a weak reference to the current context.
 */
public final class ContextHolder {

	private static ContextHolder instance = null;
	
	private WeakReference<Context> contextRef;
	
	public static synchronized ContextHolder getInstance () {
		if (instance == null) {
			instance = new ContextHolder();
		}
		return instance;
	}
	
	public final Context getContext() {
		// contextRef stays null until setContext runs, and get returns null once the Context has
		// been collected.
		return contextRef.get();
	}
	
	public final void setContext(Context context) {
		contextRef = new WeakReference<Context>(context);
	}
}
