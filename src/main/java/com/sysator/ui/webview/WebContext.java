/*
 * Lists the search start pages the web fragment can open.
 */
package com.sysator.ui.webview;

public enum WebContext
{
	PARKING,
	RESTAURANT,
	HOTEL,
	STATION_SERVICE,
	PIZZERIA,
	FLEURISTE,
	GARAGE,
	BANQUE,
	RESTO_RAPIDE,
	PHARMACIE,
	SUPERMARCHE,
	BOULANGER,
	PROPARTICULIER,
	CATEGORY
}
