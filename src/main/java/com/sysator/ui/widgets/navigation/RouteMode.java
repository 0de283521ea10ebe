/*
 * Travel modes that RouteModeWidget stores as tags on its two buttons.
 */
package com.sysator.ui.widgets.navigation;

public enum RouteMode
{
	CAR,
	PEDESTRIAN
}
