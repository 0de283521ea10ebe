/*
 * Handles taps on the places screen's location widget. When LicensingManager.needsRefresh() is
 * false, it shows the fragment's no-map warning. Otherwise it opens AddressResultsFragment, seeded
 * with the current SearchResult, or with no point when the location is a Coordinate, and the pick
 * returns through GoToPlacesFragment.onResultReceived. A null location or one of another type
 * opens nothing.
 */
package com.sysator.ui.go_to.results;

import android.view.View;

import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.model.MapPoi;
import com.sysator.common.services.search.result.SearchResult;
import com.sysator.mi9.licensing.LicensingManager;

final class LocationClickListener implements View.OnClickListener {
    final GoToPlacesFragment fragment;

    LocationClickListener(GoToPlacesFragment a) {
        fragment = a;
    }

    @Override
    public final void onClick(View v) {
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
                        AddressResultsFragment
                                .createArguments((MapPoi) null));
            }

        }
    }
}
