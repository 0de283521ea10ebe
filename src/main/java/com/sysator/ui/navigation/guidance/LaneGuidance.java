/*
 * Holds the parsed lane list with the first and last recommended lane positions.
 */
package com.sysator.ui.navigation.guidance;

import java.util.ArrayList;

public final class LaneGuidance {

	private final int firstSecondaryIndex;
	private final int lastSecondaryIndex;
	private final int firstPrimaryIndex;
	private final int lastPrimaryIndex;
	private final boolean valid;
	private final ArrayList<LaneItem> lanes;

	/**
	 * Arguments map by position: to, endOnly, endStart and fromHighlight become the first and last
	 * secondary and the first and last primary indices. They count input tokens, not entries in
	 * lanes, which also holds dividers; the secondary indices stay -1 and -2 when no lane is
	 * secondary.
	 */
	public LaneGuidance(final ArrayList<LaneItem> lanes, final int to, final int endOnly, final int endStart,
			final int fromHighlight) {
		firstSecondaryIndex = to;
		lastSecondaryIndex = endOnly;
		firstPrimaryIndex = endStart;
		lastPrimaryIndex = fromHighlight;
		this.lanes = lanes;
		valid = true;
	}

	public final int getFirstPrimaryIndex() {
		return firstPrimaryIndex;
	}

	public final int getLastPrimaryIndex() {
		return lastPrimaryIndex;
	}

	public final boolean isValid() {
		return valid;
	}

	public final ArrayList<LaneItem> getLanes() {
		return lanes;
	}
}
