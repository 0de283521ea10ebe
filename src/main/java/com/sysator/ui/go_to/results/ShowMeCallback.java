/*
 * Action attached to showNoMapError's second warning, for when maps are present; it calls
 * showMeFragment on the map activity.
 */
package com.sysator.ui.go_to.results;

import com.sysator.common.services.model.Callback;
import com.sysator.mi9.Application;

final class ShowMeCallback implements Callback {
	final GoToPlacesFragment fragment;
	
	ShowMeCallback(GoToPlacesFragment a) {
		fragment = a;
	}

	@Override
	public final void execute() {
		Application.getMapActivity().showMeFragment();
	}
}
