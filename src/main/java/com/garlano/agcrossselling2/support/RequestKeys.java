/*
 * Abbreviated string keys for remote request maps and the matrix JSON, plus keys and broadcast
 * action names for in-app messages, popups, buttons, full-screen content and app-open actions.
 */
package com.garlano.agcrossselling2.support;

// abbreviated keys for remote requests

public abstract class RequestKeys {
	// essentials
	public static String platform = "p";
	/**
	 * These one- and two-letter values match the field names inside each product object of
	 * Constants.defaultMatrixJson.
	 */
	public static String installId = "i";
	public static String appKey = "a";
	public static String appInstallId = "ai";
	public static String appTime = "at";
    public static String key = "k";
    public static String tokenKey = "tk";
	
	// SDKInfo
	public static String deviceTime = "dt";
	public static String deviceModel = "dm";
	
	// SystemInfo
	public static String session = "s";
	public static String osInfo = "oi";
	public static String osTime = "ot";
	public static String devicePlatform = "dp";

	// time custom
	public static String timestamps = "ts";
	public static String timeOffset = "to";
    
	// clientInfo
	public static String client = "c";
	public static String locale = "l";
	public static String localeCode = "lc";

	// userInfo
	public static String user = "u";
	public static String query = "q";
	public static String osUser = "ou";
	
	// matrix
	public static String group = "g"; 
	/**
	 * Top-level key of the default matrix JSON; its data array entry holds one object per product
	 * key below, each mapping the keys above to 0 or 1.
	 */
	public static String matrix = "mx";
	
	// app matrix
	public static String module = "m";
	public static String moduleBuild = "mb";
	public static String moduleType = "mt";
	
	// product matrix
	public static String productInfo = "pi";
	public static String productSet = "ps";
	public static String productUrl = "pu";
	public static String productType= "pt";
	public static String productKey = "pk";

	/**
	 * The fields inside mx: data holds the product array, and id is 3 in the default matrix.
	 */
	public static String data = "data";
	public static String id = "id";
	
	/**
	 * Boxed Long 0L, not a String key like the rest.
	 */
	public static Long zero = 0L;
	public static String success = "success";

	// dispatch actions	
	public static String matrixUpdatedAction = "agcs2_matrix_updated";
	
	// iam keys
	public static String iamKey = "iam";
	/**
	 * Same "id" string as id and buttonId, and type matches buttonType, so these keys only differ
	 * by which map they are read from.
	 */
	public static String messageId = "id";
	public static String type = "type";
	public static String triggerType = "trigger_type"; 
	public static String delayTime = "delay_t";
	public static String repeatTime = "repeat_t";
	public static String repeatCount = "repeat_n";
	
	// center popup
	public static String actionKey = "title";
	/**
	 * actionKey and title hold the same string, so both read the same entry.
	 */
	public static String title = "title";
	public static String message = "message";
	public static String buttons = "buttons";

	// action button
	public static String buttonType = "type";
	public static String buttonId = "id";
	public static String text = "txt";
	public static String action = "action";
	
	// full screen
	public static String html = "html";
	public static String portraitUrl = "portrait_url";
	public static String landscapeUrl = "landscape_url";
	public static String portraitRatio = "portrait_ratio";
	public static String landscapeRatio = "landscape_ratio";
	
	
	// app open action
	public static String actionUrl = "action_url";
	public static String actionButtonId = "action_button_identifier";
	public static String dismissButtonId = "dismiss_button_identifier";
	public static String alreadyRemindLater = "already_remind_later";	
}
