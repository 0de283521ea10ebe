/*
 * Receives the lookup started in GoToPlacesFragment.onCreateView and stores a non-null
 * SearchResult as the fragment's searchLocation; a null result keeps the Coordinate already stored
 * there.
 */
package com.sysator.ui.go_to.results;

import com.sysator.common.base.Callback;
import com.sysator.common.services.search.result.SearchResult;

final class SearchLocationCallback implements Callback {
	final GoToPlacesFragment fragment;
	
	SearchLocationCallback(GoToPlacesFragment a) {
		fragment = a;
	}

	@Override
	public final void onResult(Object sr) {
		SearchResult city = (SearchResult) sr;
		if (city != null)
			fragment.searchLocation = city;
	}
}
