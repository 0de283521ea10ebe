/*
 * Shows the accounts screen without the showINesAccount entry or the action bar, with arguments
 * that flag it to dismiss on result.
 */
package com.sysator.ui.account;

import android.os.Bundle;

import com.sysator.ui.settings.AccountsFragment;

public class DismissOnResultFragment extends AccountsFragment {

    public static Bundle createArguments() {
        Bundle args = new Bundle();
        args.putBoolean("dismissOnResult", true);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned after super.onCreate so they replace the values the parent set up.
        showINesAccount = false;
        drawActionBar = false;
    }

}
