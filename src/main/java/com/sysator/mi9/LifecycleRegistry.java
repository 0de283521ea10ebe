package com.sysator.mi9;

import android.app.Activity;

import java.util.WeakHashMap;

/**
 * Keeps track of the app's activities that are registered for lifecycle reporting, and of the
 * one last resumed.
 */
final class LifecycleRegistry {
	private static final LifecycleRegistry instance = new LifecycleRegistry();

	private final WeakHashMap<Activity, Boolean> activities = new WeakHashMap<Activity, Boolean>();
	private Activity resumed;

	static LifecycleRegistry get(final Activity activity) {
		return instance;
	}

	final void register(final Activity activity) {
		activities.put(activity, Boolean.TRUE);
	}

	final void resume(final Activity activity) {
		if (activities.containsKey(activity)) {
			resumed = activity;
		}
	}

	final void unregister(final Activity activity) {
		activities.remove(activity);
		if (resumed == activity) {
			resumed = null;
		}
	}
}
