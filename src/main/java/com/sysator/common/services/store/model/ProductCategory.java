/*
 * Store groups a product can belong to, each paired with a theme attribute for its icon, or 0 when
 * it has none.
 */
package com.sysator.common.services.store.model;

import com.sysator.nlifeiberiatb.R;

public enum ProductCategory {

	NOT_SET(0), TRAFFIC(R.attr.traffic_icon), TRAFFIC_DATA(R.attr.traffic_icon), TRAFFIC_LICENSE(R.attr.traffic_icon), SPEED_CAMERA(R.attr.speed_camera_icon), PHOTO(R.attr.photo_icon), WEATHER(0), POI(R.attr.places_icon), LANDMARK(R.attr.buildings_icon), _3D_BUILDING(R.attr.buildings_icon), TURN_BY_TURN(R.attr.advanced_search_icon), ADDRESS_POINT(R.attr.address_points_icon);

	public final int iconAttr;

	ProductCategory(int icon) {
		this.iconAttr = icon;
	}

	/**
	 * Null gives NOT_SET. Text starting with 3 gets an underscore prefix, so "3D_BUILDING" maps to
	 * _3D_BUILDING. Any other unknown name makes valueOf throw IllegalArgumentException.
	 */
	public static final ProductCategory parse(String str) {
		if ((str != null) && str.startsWith("3")) {
			str = "_" + str;
			return valueOf(str);
		} else if (str != null) {
			return valueOf(str);
		} else
			return NOT_SET;
	}

}
