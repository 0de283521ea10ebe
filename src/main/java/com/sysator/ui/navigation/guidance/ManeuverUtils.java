/*
 * Looks up Maneuver data by instruction string and tests for roundabout instructions; icon lookups
 * are memoized in a static map.
 */
package com.sysator.ui.navigation.guidance;

import com.sysator.common.services.cor3.navigation.routing.RoadbookEntry;

import java.util.HashMap;
import java.util.Map;

public final class ManeuverUtils {

	private static final Map<String, Integer> iconCache;
	static {
		iconCache = new HashMap<String, Integer>();
	}

	/**
	 * Unlike the String overload, this one does not check for "Roundabout" in the name: any
	 * instruction other than the two roundabout exits, with a turn number above 0, counts.
	 */
	public static final boolean isRoundaboutInstruction(final RoadbookEntry roadbookEntry) {
		final String routeInstruction = roadbookEntry.getRouteInstruction();
		return !routeInstruction.equals(Maneuver.ExitRRoundabout.toString())
				&& !routeInstruction.equals(Maneuver.ExitLRoundabout.toString()) && roadbookEntry.getTurnNumber() > 0;
	}

	public static final boolean isRoundaboutInstruction(final String orientation, final int exitIndex) {
		return orientation.contains("Roundabout") && (!orientation.equals(Maneuver.ExitRRoundabout.toString()))
				&& (!orientation.equals(Maneuver.ExitLRoundabout.toString())) && exitIndex > 0;
	}

	/**
	 * Unknown names are cached as 0 too, so the stack trace prints only on the first miss for each
	 * name.
	 */
	public static final int getIconRes(final String maneuverStr) {
		Integer r = iconCache.get(maneuverStr);

		if (r != null) {
			return r;
		} else {
			try {
				r = Maneuver.valueOf(maneuverStr).iconRes;
			} catch (Exception e) {
				r = 0;
				e.printStackTrace();
			}
			iconCache.put(maneuverStr, r);
		}

		return r;
	}

	/**
	 * Not cached; an unknown name makes valueOf throw IllegalArgumentException.
	 */
	public static int getSide(final String maneuverStr) {
		return Maneuver.valueOf(maneuverStr).side;
	}
}
