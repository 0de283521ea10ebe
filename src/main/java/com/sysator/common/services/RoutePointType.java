package com.sysator.common.services;

import com.sysator.nlifeiberiatb.R;

/**
 * Targets a selected MapPoi can be applied to.
 */
public enum RoutePointType {

	/**
	 * Arguments in order: isRoute, isFavourite, title, primary icon, header or hint, secondary
	 * icon.
	 */
	DESTINATION(true, false, R.string.details_route_btn, 
		R.attr.navigation_icon, R.string.go_to_header,
		R.attr.advanced_search_icon),

	ORIGIN(true, false, R.string.choose_btn,
		R.attr.starting_point_icon, R.string.navigation_starting_point_header,
		R.attr.starting_point_icon),
	
	QUICK_ROUTE(true, false, R.string.details_route_btn, 
		R.attr.navigation_icon, R.string.go_to_header,
		R.attr.advanced_search_icon),
	/** MapPoi will be assigned to be new Home favourite place */
	HOME(false, true, R.string.choose_btn, 
		R.attr.home_icon, R.string.favourites_default_home_search_hint,
		R.attr.home_icon),

	/** MapPoi will be assigned to be new Work favourite place */
	WORK(false, true, R.string.choose_btn, 
		R.attr.workplace_icon,
		R.string.favourites_default_work_search_hint,	
		R.attr.workplace_icon);
	
	/** if the poi is passed on to route start */
	public final boolean isRoute;
	/** if the poi is stored as the home/work favourite */
	public final boolean isFavourite;
	
    /**
     * Button title string for the current type.
     */
    public final int titleRes;
	
	/** the primary icon attribute for the current type */
	public final int iconRes;
	/** the secondary icon attribute for the current type */
	public final int secondaryIconRes;
	
	/** header or hint text for the current type */
	public final int hintRes;

	private RoutePointType(boolean isRoute, boolean isFavourite,
			int aTitleRes, int levelRes, int aHintRes, int aBrandRes) {
		this.isRoute = isRoute;
		this.isFavourite = isFavourite;
		this.titleRes = aTitleRes;
		// The constructor names differ from the fields; assignment is by position, so reordering
		// arguments silently swaps resources.
		this.iconRes = levelRes;
		this.hintRes = aHintRes;
		this.secondaryIconRes = aBrandRes;
	}
}
