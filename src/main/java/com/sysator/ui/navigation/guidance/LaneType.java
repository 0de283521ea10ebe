/*
 * Divider line styles, one per low-nibble code of a lane token, each paired with the theme
 * attribute of its icon.
 */
package com.sysator.ui.navigation.guidance;

import com.sysator.nlifeiberiatb.R;

public enum LaneType {

	/**
	 * LaneParser indexes values() by the code, so declaration order must keep each ordinal equal
	 * to its code; the ordinal 11 of OUT_OF_BOUNDS is the exclusive bound.
	 */
	NONE((short) 0x0, 0),
	INTERRUPTED_LINE((short) 0x1, R.attr.interrupted_line_ls_icon),
	DOUBLE_SOLID_LINE((short) 0x2, R.attr.double_solid_line_ls_icon),
	SINGLE_SOLID_LINE((short) 0x3, R.attr.single_solid_line_ls_icon),
	COMBINATION_SINGLE_INTERRUPTED_LINE2((short) 0x4, R.attr.combination_single_interruptedline_2_ls_icon),
	COMBINATION_SINGLE_INTERRUPTED_LINE((short) 0x5, R.attr.combination_single_interruptedline_ls_icon),
	INTERRUPTED_SHORT_LINE((short) 0x6, R.attr.interrupted_short_line_ls_icon),
	UNKOWN_DIVIDER_7((short) 0x7, 0),
	UNKOWN_DIVIDER_8((short) 0x8, 0),
	UNKOWN_DIVIDER_9((short) 0x9, 0),
	UNKOWN_DIVIDER_10((short) 0xA, 0),
	OUT_OF_BOUNDS((short) 0xB, 0);

	private final short code;
	final int iconRes;

	private LaneType(final short code, final int iconRes) {
		this.code = code;
		this.iconRes = iconRes;
	}

}
