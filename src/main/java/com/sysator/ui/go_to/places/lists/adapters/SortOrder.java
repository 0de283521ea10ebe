/*
 * Mode values a PlaceItem carries. MODE_RANKED makes PlacesAdapter show the count as the top-left
 * icon.
 */
package com.sysator.ui.go_to.places.lists.adapters;

public final class SortOrder {
	public static final int MODE_DEFAULT = 1;

	public static final int MODE_RANKED = 2;
	private static final int[] modes = new int[] { MODE_DEFAULT, MODE_RANKED };

	protected SortOrder() {

	}
}
