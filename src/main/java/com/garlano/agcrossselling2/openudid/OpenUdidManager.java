package com.garlano.agcrossselling2.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Finds the device's OpenUDID, the one saved in openudid_prefs (which OpenUDID_service also
 * answers with) or a new random one that is saved there, and hands it to the callback.
 */
public final class OpenUdidManager {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";

	/* how often each candidate id was found */
	final Map<String, Integer> counts = new HashMap<String, Integer>();

	public static void register(Context context, UdidCallback callback) {
		callback.onUdidReceived(new OpenUdidManager().find(context));
	}

	private String find(Context context) {
		final SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		final String stored = preferences.getString(PREF_KEY, null);
		if (stored != null) {
			counts.put(stored, 1);
		}
		if (counts.isEmpty()) {
			final String generated = new BigInteger(64, new SecureRandom()).toString(16);
			preferences.edit().putString(PREF_KEY, generated).commit();
			return generated;
		}
		// the most frequent candidate comes first
		final TreeMap<String, Integer> sorted = new TreeMap<String, Integer>(new ValueComparator(this));
		sorted.putAll(counts);
		return sorted.firstKey();
	}
}
