package com.sysator.ui.common.fragments;

import android.os.Bundle;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.Application;
import com.sysator.mi9.ErrorCode;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;

/**
 * An extension of {@link ScrollPopupFragment} which is created when an irrecoverable error has
 * occurred that requires the application to close.
 *
 * <p> It will contain a left button labeled OK to close the app when it is pressed.
 */
public class ErrorFragment extends ScrollPopupFragment {

	/**
	 * Generates a bundle with the proper arguments for the fragment.
	 *
	 * @param message The ID of a string that will be used as the popup's message.
	 * @param code	  An error code to be shown along with the error message.
	 *
	 * @return A bundle with the proper arguments for the fragment.
	 */
	public static Bundle createArguments(final int message, final ErrorCode code) {
		Bundle args = new Bundle();

		args.putInt("message", message);
		// The code travels by its enum name because the Bundle holds it as a string; a null code
		// throws here.
		args.putString("errorCode", code.name());

		return args;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getActivity().getString(R.string.boot_error_title);
		// The message resource is a format string that takes the error code name as its argument.
		message = getActivity().getString(getArguments().getInt("message"),
			getArguments().getString("errorCode"));
		leftButtonText = getActivity().getString(R.string.ok_btn);
		showProgress = false;
		colorScheme = MenuEntry.ME;
	}

	@Override
	protected final void onButtonClicked(final int buttonIndex) {
		// Every button closes the map activity, since the error leaves nothing to go back to.
		Application.getMapActivity().finish();
	}

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.STARTUP_FATAL_ERROR;
	}
}
