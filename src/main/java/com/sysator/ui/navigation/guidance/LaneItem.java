/*
 * Base lane entry holding the theme attribute id of its icon.
 */
package com.sysator.ui.navigation.guidance;

public class LaneItem {

	private final int iconRes;

	public LaneItem(final int iconRes) {
		this.iconRes = iconRes;
	}

	public final int getIconRes() {
		return iconRes;
	}

}
