/*
 * Callback that PlacesAdapter calls with the PlaceItem of a tapped cell.
 */
package com.sysator.ui.go_to.places.lists.adapters;

public interface OnPlaceClickListener {
	void onItemSelected(PlaceItem palceResult);
}
