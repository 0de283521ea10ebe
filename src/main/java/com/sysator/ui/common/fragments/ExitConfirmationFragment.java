/*
 * Confirmation popup that asks the user before leaving the app: one button finishes the map
 * activity and the others only close the popup.
 */
package com.sysator.ui.common.fragments;

import android.os.Bundle;

import com.sysator.mi9.Application;
import com.sysator.mi9.menu.MenuEntry;
import com.sysator.nlifeiberiatb.R;

/**
 * Extends PopupFragment to add some custom behavior and text.
 */
public class ExitConfirmationFragment extends PopupFragment {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // set properties
        this.title = "";
        // These properties are set after super.onCreate and need an attached activity to load the
        // strings.
        this.message = getActivity().getString(R.string.exit_application_confirmation_msg);
        this.leftButtonText = getActivity().getString(R.string.cancel_btn);
        this.rightButtonText = getActivity().getString(R.string.ok_btn);
        this.showProgress = false;
        this.colorScheme = MenuEntry.GO_TO;
    }

    @Override
    protected final void onButtonClicked(final int which) {
        // Button 2 finishes the map activity; any other value only dismisses the popup.
        if (which == 2) {
            // exit map activity
            Application.getMapActivity().finish();
        } else {
            this.dismiss();
        }
    }

}
