/*
 * Shows a popup whose button 2 closes it and then runs a transition stored in its arguments,
 * keeping the back stack; other buttons keep the parent's handling.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.menu.MenuEntry;

public class TransitionFragment extends PopupFragment implements OverlayFragment {

	/**
	 * The transition is stored as a parcelable under "transition", the key onButtonClicked reads
	 * it back from.
	 */
	public static Bundle createArguments(final String title, final String message,
		final String leftButtonText, final String rightButtonText, final MenuEntry primaryColor,
		final FragmentTransition.Transition transition) {
		Bundle args = buildArgs(title, message, leftButtonText, rightButtonText, primaryColor);
		args.putParcelable("transition", transition);
		return args;
	}

	/**
	 * Same as createArguments, but the tracking screen is also passed on to buildArgs.
	 */
	public static Bundle createArgumentsWithRoute(final String title, final String message,
		final String leftButtonText, final String rightButtonText, final MenuEntry primaryColor,
		final FragmentTransition.Transition transition, final TrackingScreen screen) {
		Bundle args =
			buildArgs(title, message, leftButtonText, rightButtonText, primaryColor, screen);
		args.putParcelable("transition", transition);
		return args;
	}

	@Override
	protected final void onButtonClicked(int buttonIndex) {
		switch (buttonIndex) {
		case 2:
			FragmentNavigator.getInstance().dismissByTag(getTag(), false);
			FragmentTransition.Transition t =
				(FragmentTransition.Transition) getArguments().getParcelable("transition");
			// Clear-back-stack is forced off here, whatever the stored transition carried.
			t.setClearBackStack(false);
			t.execute();
			break;
		default:
			super.onButtonClicked(buttonIndex);
		}
	}
}
