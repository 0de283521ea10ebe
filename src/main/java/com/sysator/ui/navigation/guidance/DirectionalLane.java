/*
 * Lane arrow built by LaneParser, flagging whether the lane is on the primary and the secondary
 * recommended route.
 */
package com.sysator.ui.navigation.guidance;

public final class DirectionalLane extends LaneItem {

	public final boolean primary;
	public final boolean secondary;

	public DirectionalLane(final int iconRes, final boolean primary, final boolean secondary) {
		super(iconRes);
		this.primary = primary;
		this.secondary = secondary;
	}
}
