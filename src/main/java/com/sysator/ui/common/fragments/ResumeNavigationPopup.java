/*
 * Popup asking whether to resume navigating to the destination saved in settings. Yes rebuilds a
 * search result from the saved fields and starts navigation to it; No overwrites the saved fields.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;

import com.sysator.common.services.NavigationController;
import com.sysator.common.services.model.Coordinate;
import com.sysator.common.services.recents.SearchItem;
import com.sysator.history.HistoryEntry;
import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;

public class ResumeNavigationPopup extends PopupFragment {
    /**
     * Uses an empty title, so PopupFragment hides the title row. No is the left button and Yes the
     * right.
     */
    public static Bundle createResumeArgs() {
        return PopupFragment.buildArgs(
                "",
                Application.getMapActivity().getString(R.string.navigation_resume_previous_msg),
                Application.getMapActivity().getString(R.string.no_btn),
                Application.getMapActivity().getString(R.string.yes_btn),
                MenuEntry.GO_TO
        );
    }

    @Override
    protected final void onButtonClicked(int key) {
        dismiss();
        // Key 2 is the right Yes button; the left No button and any other key take the else
        // branch.
        if (key == 2) {
            String subtitle = AppSettings.locationSettings.savedDestination.getSubtitle();
            String address = AppSettings.locationSettings.savedDestination.getAddress();
            float longitude = AppSettings.locationSettings.savedDestination.getLongitude();
            float latitude = AppSettings.locationSettings.savedDestination.getLatitude();


            HistoryEntry historyEntry = new HistoryEntry();
            historyEntry.setLongitude(longitude);
            historyEntry.setLatitude(latitude);
            historyEntry.setPostalCode(address);
            historyEntry.setSubtitle(subtitle);
            historyEntry.setAddress(address);
            // The item wraps a HistoryEntry filled from the saved fields and gets the same
            // latitude and longitude as its location.
            SearchItem result = new SearchItem(0L, historyEntry);
            result.setLocation(new Coordinate(latitude, longitude));

            NavigationController.instance.navigateTo(
                    result, true);

        } else {
            // Forget the saved destination
            AppSettings.locationSettings.savedDestination.setLongitude(4.2949673E9f);
            // Both coordinates get the same fixed value, the texts are set to empty and the mode
            // to 0.
            AppSettings.locationSettings.savedDestination.setLatitude(4.2949673E9f);
            AppSettings.locationSettings.savedDestination.setSubtitle("");
            AppSettings.locationSettings.savedDestination.setAddress("");
            AppSettings.locationSettings.savedDestination.setMode(0);
        }
    }
}
