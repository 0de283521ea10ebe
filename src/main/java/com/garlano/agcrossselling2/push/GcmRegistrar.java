/*
 * Obtains a Cloud Messaging registration id and hands it to a weakly held listener. register first
 * reads a cached id from shared preferences and discards it if it was saved under a different app
 * versionCode; a valid cached id goes straight to the listener. Otherwise it calls
 * GoogleCloudMessaging.register on the calling thread, delivers the new id and caches it with the
 * current versionCode. On IOException only an error is logged: the listener is not called and
 * nothing is saved.
 */
package com.garlano.agcrossselling2.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.garlano.agcrossselling2.context.ContextHolder;
import com.garlano.agcrossselling2.support.LogUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Cloud Messaging registrar.
 */
public final class GcmRegistrar implements Registrar {

	/**
	 * Static, so it is shared by every instance and holds the sender id last passed to register.
	 */
	private static String senderId = null;
	/**
	 * Weak, so a listener that has been collected receives nothing, while a new id is still saved.
	 */
	private WeakReference<RegistrationCallback> listenerRef;
	GoogleCloudMessaging gcm;
	String registrationId;
	AtomicInteger attempts = new AtomicInteger();

	/* (non-Javadoc)
	 * @see com.garlano.agcrossselling2.push.Registrar#register(
	 *   com.garlano.agcrossselling2.push.RegistrationCallback,
	 *   java.lang.String)
	 */
	@Override
	public final void register(RegistrationCallback listener, String cloudSenderId) {
		listenerRef = new WeakReference<RegistrationCallback>(listener);
		senderId = cloudSenderId;
		gcm = GoogleCloudMessaging.getInstance(ContextHolder.getInstance().getContext());
		Context context = ContextHolder.getInstance().getContext();
		final String PROPERTY_REG_ID = "registration_id";
		final String PREFS_NAME = "AGCrossSelling2GCM";
		final String PROPERTY_APP_VERSION = "appVersion";
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
		String regnId = prefs.getString(PROPERTY_REG_ID, "");
		if (regnId.length() == 0) {
			LogUtil.log("Registration not found.");
			regnId = "";
		} else {
			// With Integer.MIN_VALUE as the default, an id stored without a version differs from
			// any ordinary versionCode. For example, a saved version of 3 with a current version
			// of 4 clears the id and registers again.
			int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, 
					Integer.MIN_VALUE);
			int currentVersion = getVersionCode(context);
			if (registeredVersion != currentVersion) {
				LogUtil.log("App version changed.");
				regnId = "";
			}
		}
		registrationId = regnId;
		// A still-valid cached id is handed to the listener directly.
		if (registrationId.length() != 0 && listenerRef.get() != null) {
			listenerRef.get().onIdReceived(registrationId);
		}
		if (registrationId.length() == 0) {
			String msg = "";
			Context c = ContextHolder.getInstance().getContext();
			try {
				if (gcm == null) {
					gcm = GoogleCloudMessaging.getInstance(c);
				}
				registrationId = gcm.register(senderId);
				msg = "Device registered, registration ID=" + registrationId;
				if (listenerRef.get() != null) {
					listenerRef.get().onIdReceived(registrationId);
				}
				String regId = registrationId;
				// This is the same preferences file as PREFS_NAME, so the next register call finds
				// this id and version.
				SharedPreferences settings2 = c.getSharedPreferences("AGCrossSelling2GCM", 0);
				int appVersion = getVersionCode(c);
				LogUtil.log("Saving regId on app version " + appVersion);
				SharedPreferences.Editor editor = settings2.edit();
				editor.putString(PROPERTY_REG_ID, regId);
				editor.putInt(PROPERTY_APP_VERSION, appVersion);
				editor.commit();
			} catch (IOException ex) {
				msg = "Error :" + ex.getMessage();
			}
			LogUtil.log(msg);
		}
	}

	/**
	 * @param context
	 * @return application's {@code versionCode} from the package manager.
	 */
	private static int getVersionCode(Context context) {
	    try {
	        PackageInfo packageInfo = context.getPackageManager()
	                .getPackageInfo(context.getPackageName(), 0);
	        return packageInfo.versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	        // A missing own package becomes an unchecked exception, which propagates out of
	        // register.
	        throw new RuntimeException("Could not get package name: " + e);
	    }
	}
}
