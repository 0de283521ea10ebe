/*
 * Starts the app and feeds it a position, then waits until the GPS manager reports a valid fix
 * before granting the licence, so the offers can follow the fix's country. Tapping the wizard's
 * right button leads to the trial offers. The screen's texts must start with the country's name
 * and hold the two offer messages next to each other.
 */
package com.sysator.ui.account;

import static org.junit.Assert.assertTrue;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, with a free trial left, the install wizard offers the trials of the country the driver is in. */
@RunWith(RobolectricTestRunner.class)
public class TrialOffersFragmentTest {

    @Test
    public void trialsOfTheCountryOfTheFix() throws Exception {
        StartedApp.start();
        StartedApp.drive(2.1734, 41.3851);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        // This overload takes one more leading argument than the licence calls in the other tests;
        // all values are passed as they stand.
        StartedApp.licence(1, UsageRightType.LIFE_TIME, 0, 102);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.right_button));
        StartedApp.waitForTop(TrialOffersFragment.class);
        final TrialOffersFragment screen = (TrialOffersFragment) FragmentNavigator.getTopFragment();
        // The assertions expect texts to wrap each text in brackets, so the startsWith check means
        // the first text on the screen begins with the country's name.
        String offers = StartedApp.texts(screen.getView());
        assertTrue(offers, offers.startsWith("[Spain\n"));
        // Both expected messages come from the app's own strings, one formatted with the country's
        // name and one with 7, and they must appear as adjacent bracketed texts.
        assertTrue(offers, offers.contains("[" + screen.getString(R.string.map_offer_msg_1, "Spain") + "]["
                + screen.getString(R.string.map_offer_msg_2, 7) + "]"));
    }
}
