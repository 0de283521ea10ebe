/*
 * Reuses the sign-in/sign-up chooser with a create-account title, a next button and a later label.
 */
package com.sysator.ui.account;

import android.os.Bundle;

import com.sysator.nlifeiberiatb.R;

public class CreateAccountFragment extends SignInUpFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so these values replace any title, button or label read from
        // the arguments.
        titleTextRes = R.string.create_account_msg;
        thirdButtonRes = R.string.next_btn;
        thirdLabelRes = R.string.later_msg;
    }

}
