package com.sysator.common.services.analytics;

public enum TrackingParam {
	
	A4SID,
	
	PAGE_NAME,
	
	/**
	 * Coordinates are sent as the coordinate's text in square brackets.
	 */
	ORIGIN_COORDS,
	DESTINATION_COORDS,
	/**
	 * Rounded score written as a float string.
	 */
	ROUTE_DISTANCE,
	DESTINATION_CITY, 	//string
	DESTINATION_COUNTRY,//string
	TRANSPORTATION,		//Car or Pedestrian
	SEARCH_TYPE,		//f.e. Address, History, Favourites, People, Place
	POI_CATEGORY,		//string if exist
	TRAFFIC,			//ON/OFF
	
	XTO,
	CATEGORY_NAME,
	
	CLICK,
	DOWNLOAD_STATE,
	/**
	 * "landscape" or "portrait".
	 */
	DISPLAY,
	GPS_COORDINATE,
	XT_AD,
	
	IS_INT_OR_EXT,
	ID_CAMPAIGN,
	ID_CREATION,
	VARIANT,
	FORMAT,
	EMPLACEMENT,
	EMPLACEMENT_DETAIL,
	ANNONCEUR,
	ID_PRODUCT,
	
	
	START_LOCATION,
	/**
	 * 1 for home, 2 for work, 0 otherwise.
	 */
	HOME_WORK_SHORTCUT
	
}
