/*
 * Action attached to showNoMapError's warning for when no MAP products are licensed; it calls
 * showSecondaryFragment on the map activity.
 */
package com.sysator.ui.go_to.results;

import com.sysator.common.services.model.Callback;
import com.sysator.mi9.Application;

final class ShowSecondaryCallback implements Callback {
   final GoToPlacesFragment fragment;
	
	ShowSecondaryCallback(GoToPlacesFragment a) {
		fragment = a;
	}

	@Override
	public final void execute() {
		Application.getMapActivity().showSecondaryFragment();
	}
}
