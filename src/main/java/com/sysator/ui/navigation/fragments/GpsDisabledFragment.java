/*
 * Popup telling the user that GPS is off, with a cancel button and a button that opens the system
 * location settings. The createArguments flag decides what happens after either button. When the
 * flag is set and the saved destination is still recent enough, the popup is swapped for
 * ResumeNavigationPopup; otherwise it just dismisses.
 */
package com.sysator.ui.navigation.fragments;

import android.content.Intent;
import android.os.Bundle;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.common.fragments.ResumeNavigationPopup;
import com.sysator.ui.common.fragments.ShowMode;

public class GpsDisabledFragment extends PopupFragment {

    /**
     * Stays false when the fragment has no arguments.
     */
    private boolean resumeNavigation = false;

    @Override
    protected TrackingScreen getScreenType() {
        return TrackingScreen.GPS_DISABLED;
    }

    public static Bundle createArguments(boolean showResumeNavigationAfterwards) {
        final Bundle args = new Bundle();
        args.putBoolean("showResumeNavigation", showResumeNavigationAfterwards);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            resumeNavigation = getArguments().getBoolean("showResumeNavigation");
        }

        title = getActivity().getString(R.string.notification_gps_disabled_title);
        message = getActivity().getString(R.string.notification_gps_disabled_msg);
        leftButtonText = getActivity().getString(R.string.cancel_btn);
        rightButtonText = getActivity().getString(R.string.settings_btn);
        showProgress = false;
        colorScheme = MenuEntry.GO_TO;
    }

    @Override
    protected void onButtonClicked(int buttonClicked) {
        // 2 is the right (settings) button, 1 the left (cancel) button
        if (buttonClicked == 2) {
            eventTracker.logEvent("Settings");
            // Opens the platform location source settings. FLAG_ACTIVITY_NO_HISTORY keeps that
            // settings screen out of the activity history once the user leaves it.
            final Intent i = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            startActivity(i);
        } else if (buttonClicked == 1) {
            eventTracker.logEvent("Cancel");
        }

        // Current time in whole seconds; the saved destination's timestamp is subtracted from it.
        final long now = System.currentTimeMillis() / 1000;

        // Runs for any button value. Example: timestamp 1000, now 1300 and timeout 600 give 300 <=
        // 600, so the resume popup replaces this one. At now 1700 the gap of 700 exceeds the
        // timeout, and the popup simply closes.
        if (resumeNavigation && (int)(now - AppSettings.locationSettings.savedDestination.getTimestamp()) <= AppSettings.locationSettings.savedDestination.getResumeTimeout()) {
            showFragment(ResumeNavigationPopup.class, ResumeNavigationPopup.createResumeArgs(), ShowMode.REPLACE);
        } else {
            dismiss();
        }

    }
}
