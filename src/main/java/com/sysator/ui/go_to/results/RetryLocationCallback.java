/*
 * Runs when the user acts on showNoMapError's no-map-for-location warning and repeats
 * LocationClickListener's checks. If LicensingManager.needsRefresh() is false, it shows the no-map
 * warning again. Otherwise it opens AddressResultsFragment for the current SearchResult, or with
 * no point for a Coordinate location, and other location types open nothing.
 */
package com.sysator.ui.go_to.results;

import com.sysator.common.services.model.Callback;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.mi9.licensing.LicensingManager;

final class RetryLocationCallback implements Callback {
	final GoToPlacesFragment fragment;
	
	RetryLocationCallback(GoToPlacesFragment a) {
		fragment = a;
	}

	@Override
	public final void execute() {
		boolean hasMaps = LicensingManager.needsRefresh();
		if (!hasMaps)
			fragment.showNoMapError();
		else {
			if (null != fragment.searchLocation
					&& fragment.searchLocation instanceof SearchResult) {
				fragment.showFragment(AddressResultsFragment.class,
						AddressResultsFragment
								.createArguments((SearchResult) fragment.searchLocation));

			} else if (null != fragment.searchLocation
					&& fragment.searchLocation instanceof Coordinate) {
				fragment.showFragment(AddressResultsFragment.class,
						AddressResultsFragment.createArguments((MapPoi) null));
			}

		}
	}
}
