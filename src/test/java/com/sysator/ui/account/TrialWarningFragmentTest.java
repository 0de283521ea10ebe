/*
 * Grants a trial licence through the helper, accepts the wizard's first screen with its right
 * button, and gets past sign-in to reach the warning. Its title is compared with the app string
 * formatted with "Iberia" and 2, and the left button then leads to the offer list.
 */
package com.sysator.ui.account;

import static org.junit.Assert.assertEquals;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, the install wizard warns of a trial package near its end with the days left; later, it offers its maps. */
@RunWith(RobolectricTestRunner.class)
public class TrialWarningFragmentTest {

    @Test
    public void trialNearItsEndIsWarnedOf() throws Exception {
        StartedApp.start();
        // The 2 passed here is the same number the expected title is formatted with below.
        StartedApp.licence(UsageRightType.TRIAL, 2, 301);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.right_button));
        StartedApp.pastSignIn();

        StartedApp.waitForTop(TrialWarningFragment.class);
        assertEquals(FragmentNavigator.getTopFragment().getString(R.string.trial_days_to_expire_title, "Iberia", 2),
                StartedApp.texts(FragmentNavigator.getTopFragment().getView().findViewById(R.id.text_view_title)).replaceAll("^\\[|\\]$", ""));
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.left_button));
        StartedApp.waitForTop(OfferListFragment.class);
    }
}
