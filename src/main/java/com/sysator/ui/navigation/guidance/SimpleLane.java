/*
 * Divider entry between lanes, carrying the LaneType icon chosen by LaneParser.
 */
package com.sysator.ui.navigation.guidance;

public final class SimpleLane extends LaneItem {

	public SimpleLane(final int iconRes) {
		super(iconRes);
	}
}
