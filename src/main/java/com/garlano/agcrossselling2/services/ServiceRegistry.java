/*
 * Process-wide map from string keys to component objects; the public key fields name the expected
 * entries.
 */
package com.garlano.agcrossselling2.services;

import java.util.HashMap;

/**
 * Global key-to-object lookup for the library's components.
 */
public class ServiceRegistry {
	
	public static String dialogDisplayer = "dialog_displayer";
	public static String urlProcessor = "url_processor";
	public static String remoteConnection = "remote_connection";
	public static String userInfo = "user_info";
	public static String developerInfo = "developer_info";
	public static String state = "state";
	public static String serverBridge = "server_bridge";
	public static String actionManager = "action_manager";
	public static String attributeMatrix = "attribute_matrix";
	public static String gcmManager = "gcm_manager";
	
	private static HashMap<String, Object> registry = new HashMap<String, Object>();
	
	public static void register(Object itf, String key) {
		// Registering again under the same key replaces the earlier object.
		registry.put(key, itf);
	}

	public static Object lookup(String key) {
		Object itf = registry.get(key);
		// The assert checks only when assertions are enabled; otherwise an unregistered key just
		// returns null.
		assert (itf != null);
		return itf;
	}
}
