/*
 * Starts the app, gets past the network warning shown at launch by asking the activity for its
 * main screen, and taps the landing page's address button, passing once the search screen is on
 * top.
 */
package com.sysator.ui.landing;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The landing page's address button opens the address search in its place. */
@RunWith(RobolectricTestRunner.class)
public class LandingFragmentTest {

    @Test
    public void addressButtonOpensTheSearch() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        activity.showMainFragment();
        StartedApp.waitForTop(LandingFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.mappy_address_button).performClick();
        // The expected screen class comes from QuickSearchFragment.selectFragmentClass(), not from
        // a fixed class.
        StartedApp.waitForTop(QuickSearchFragment.selectFragmentClass());
    }
}
