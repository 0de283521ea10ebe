/*
 * Turns a space-separated list of hex lane codes into a LaneGuidance. Each code yields an optional
 * divider SimpleLane and, when its direction bits fit, a DirectionalLane, while the primary and
 * secondary recommendation flags are tracked as first and last token positions.
 */
package com.sysator.ui.navigation.guidance;

import com.sysator.nlifeiberiatb.R;

import java.util.ArrayList;

public final class LaneParser {

	public static final LaneGuidance parse(final String str) {
		if (str == null || str.length() == 0) {
			return null;
		}
		// Null or empty input gives null; any token that is not valid hex, including the empty
		// token that doubled spaces produce, makes Long.parseLong throw NumberFormatException.
		final String[] strItems = str.split(" ");
		if (strItems == null || strItems.length == 0) {
			return null;
		}

		final ArrayList<Long> numItems = new ArrayList<Long>(strItems.length);
		for (final String strItem : strItems) {
			final Long numItem = Long.parseLong(strItem, 16);
			if (numItem != null) {
				numItems.add(numItem);
			} else {
				numItems.clear();
				break;
			}
		}

		final ArrayList<LaneItem> items = new ArrayList<LaneItem>();
		int fromHighlight = -1;
		int endOnly = -2;
		int to = -1;
		int endStart = -1;

		for (int i = 0; i < numItems.size(); i++) {
			final int num = numItems.get(i).intValue();

			// bits 4-7: recommendation flags (bit 0 primary, bit 1 secondary)
			final int recommendedInfo = (num & 0xF0) >> 4;
			if ((recommendedInfo & 0x2) == 0x2) {
				if (-1 == to) {
					to = i;
				}
				endOnly = i;
			}
			if ((recommendedInfo & 0x1) == 0x1) {
				if (-1 == endStart) {
					endStart = i;
				}
				fromHighlight = i;
			}

			// bits 0-3: divider type, added before every lane except the first
			final int laneType = num & 0xF;
			// Low nibbles 11 to 15 add no divider; codes whose LaneType icon is 0 still add a
			// SimpleLane with icon 0.
			if (laneType < LaneType.OUT_OF_BOUNDS.ordinal() && i > 0) {
				final int lanesIconRes = LaneType.values()[laneType].iconRes;
				items.add(new SimpleLane(lanesIconRes));
			}

			// remaining bits: lane direction
			final int routeInfo = num >> 8;
			// recommendedInfo is masked to four bits, so only the direction bound can fail;
			// direction values not listed below keep icon 0.
			if (routeInfo < 256 && recommendedInfo < 16) {
				final short routeInfoShort = Integer.valueOf(routeInfo).shortValue();
				final short recommendedInfoShort = Integer.valueOf(recommendedInfo).shortValue();

				int iconRes = 0;
				switch (routeInfoShort) {
				case 0x0:
					iconRes = 0;
					break;

				case 0x1:
					iconRes = R.attr.go_forward_ls_icon;
					break;
				case 0x10:
					iconRes = 0;
					break;

				case 0x2:
					// Bits 2-3 of the recommendation pick the variant. Example: token 250 is
					// 0x250, giving direction 2 and recommendation 5; 5 & 0xc is 4, so the
					// exit-right icon is chosen, with primary true.
					iconRes = (recommendedInfoShort & 0xc) == 0x4 ? R.attr.exit_right_ls_icon
							: (recommendedInfoShort & 0xc) == 0x8 ? R.attr.entry_right_ls_icon
									: R.attr.keep_right_ls_icon;
					break;
				case 0x4:
					iconRes = R.attr.turn_right_ls_icon;
					break;
				case 0x8:
					iconRes = R.attr.sharp_right_ls_icon;
					break;
				case 0x18:
					iconRes = R.attr.turn_back_right_ls_icon;
					break;

				case 0x20:
					iconRes = R.attr.sharp_left_ls_icon;
					break;
				case 0x30:
					iconRes = R.attr.turn_back_left_ls_icon;
					break;
				case 0x40:
					iconRes = R.attr.turn_left_ls_icon;
					break;
				case 0x80:
					iconRes = (recommendedInfoShort & 0xc) == 0x4 ? R.attr.exit_left_ls_icon
							: (recommendedInfoShort & 0xc) == 0x8 ? R.attr.entry_left_ls_icon
									: R.attr.keep_left_ls_icon;
					break;
				}

				items.add(new DirectionalLane(iconRes, (recommendedInfo & 0x1) == 0x1, (recommendedInfo & 0x2) == 0x2));
			}
		}

		// Only the primary bounds are clamped; with no primary lane both become 0, while to and
		// endOnly stay -1 and -2.
		endStart = Math.max(endStart, 0);
		fromHighlight = Math.max(fromHighlight, 0);

		return new LaneGuidance(items, to, endOnly, endStart, fromHighlight);
	}

}
