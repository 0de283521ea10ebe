/*
 * Shared constants for the cross-selling code: a tracking endpoint, names of the SharedPreferences
 * files, a default matrix as JSON text and a broadcast action name. It also has two helpers for
 * building request maps, where nulls and merging order need care.
 */
package com.garlano.agcrossselling2.support;

import java.util.AbstractMap;
import java.util.HashMap;

public final class Constants {
	
	public static String tapUrl = "http://tracking.example/tap/tap.php";
	
	// prefs names
	public static String matrixPrefsName = "agcs2_matrix";
	public static String userInfoPrefsName = "agcs2_user_info";
	public static String actionsPrefsName = "agcs2_actions";
	public static String remoteRequestPrefsName = "agcs2_remote_request";
	public static String statePrefsName = "agcs2_state";
	
	// default matrices
	public static String defaultMatrixJson = ""
    	+ "{\"mx\":{\"data\":"
		+ "[{\"pi\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":1,\"dm\":1,\"dp\":1,\"dt\":1,\"g\":1," 
		+ "\"i\":1,\"k\":1,\"l\":1,\"lc\":1,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":1,\"ot\":1,"
		+ "\"ou\":1,\"p\":1,\"q\":1,\"s\":1,\"tk\":0,\"to\":1,\"ts\":1,\"u\":1},"
		+ "\"pk\":{\"a\":1,\"ai\":0,\"at\":0,\"c\":0,\"dm\":0,\"dp\":0,\"dt\":0,\"g\":1,"
		+ "\"i\":1,\"k\":1,\"l\":0,\"lc\":0,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":0,\"ot\":0,"
		+ "\"ou\":1,\"p\":1,\"q\":0,\"s\":1,\"tk\":1,\"to\":0,\"ts\":1,\"u\":0},"
		+ "\"ps\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":1,\"dm\":1,\"dp\":0,\"dt\":1,\"g\":1,"
		+ "\"i\":1,\"k\":1,\"l\":1,\"lc\":1,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":0,\"ot\":0,"
		+ "\"ou\":0,\"p\":1,\"q\":0,\"s\":1,\"tk\":0,\"to\":0,\"ts\":1,\"u\":0},"
		+ "\"pt\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":0,\"dm\":0,\"dp\":0,\"dt\":0,\"g\":1,"
		+ "\"i\":1,\"k\":1,\"l\":0,\"lc\":0,\"m\":1,\"mb\":1,\"mt\":1,\"oi\":0,\"ot\":0,"
		+ "\"ou\":0,\"p\":1,\"q\":0,\"s\":1,\"tk\":0,\"to\":0,\"ts\":1,\"u\":0},"
		+ "\"pu\":{\"a\":1,\"ai\":1,\"at\":1,\"c\":1,\"dm\":1,\"dp\":0,\"dt\":1,\"g\":1,"
		+ "\"i\":1,\"k\":1,\"l\":1,\"lc\":1,\"m\":0,\"mb\":0,\"mt\":0,\"oi\":1,\"ot\":1,"
		+ "\"ou\":1,\"p\":1,\"q\":1,\"s\":1,\"tk\":1,\"to\":1,\"ts\":1,\"u\":1}}],\"id\":3}}";
	
	/**
	 * Lists only the matrix, user info and actions prefs; the remote request and state prefs are
	 * not included.
	 */
	public static String[] prefsNames = {
		Constants.matrixPrefsName,
		Constants.userInfoPrefsName,
		Constants.actionsPrefsName
	};
	
	// dispatch events
	public static String orientationChangedAction = "agcs2_orientation_changed";
	
	/**
	 * Returns map2 itself when map1 is null and map1 itself when map2 is null, and null when both
	 * are null; otherwise a new HashMap where map2 wins on duplicate keys, e.g. {a:1} and {a:2}
	 * merge to {a:2}.
	 */
	public static AbstractMap<String, Object> merge(AbstractMap<String, Object> map1, AbstractMap<String, Object> map2) {
		AbstractMap<String, Object> result = null;
		if(map1 == null){
			result = map2;
		}
		else if(map2 == null){
			result = map1;
		}
		else if(map1 != null && map2 != null){	
			result = new HashMap<String, Object>();
			result.putAll(map1);
			result.putAll(map2);
		}
		return result;
	}

	/**
	 * Skips null values, so a key set earlier is left unchanged rather than overwritten with null.
	 */
	public static void putIfNotNull(AbstractMap<String, Object> map, String key, Object value){
		if(value != null){
			map.put(key, value);
		}
	}
}
