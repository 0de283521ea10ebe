package com.sysator.common.services.boot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.OfferListFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ResumeNavigationPopup;
import com.sysator.ui.interstitial.SlideshowFragment;
import com.sysator.ui.navigation.fragments.GpsDisabledFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Behind the licence check, the install wizard goes on to its end: with a package bought for good,
 * the start-up slideshow, the offer to install its maps, then, with the GPS off, the GPS prompt,
 * and after it the offer to resume the navigation that was left unfinished.
 */
@RunWith(RobolectricTestRunner.class)
public class InstallControllerTest {

    @Test
    public void slideshowThenGpsPromptThenResumeOffer() throws Exception {
        StartedApp.start();
        // the last run stopped in the middle of a navigation, a minute ago
        AppSettings.locationSettings.savedDestination.setLongitude(2.1734f);
        AppSettings.locationSettings.savedDestination.setLatitude(41.3851f);
        AppSettings.locationSettings.savedDestination.setTimestamp((int) (System.currentTimeMillis() / 1000) - 60);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 301);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.right_button));

        StartedApp.waitForTop(SlideshowFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.advertising_cancel_button).performClick();
        StartedApp.pastSignIn();
        StartedApp.waitForTop(OfferListFragment.class);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.left_button));
        StartedApp.waitForTop(GpsDisabledFragment.class);
        assertEquals(false, InstallController.getInstance().isStarted());
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.button_left));
        StartedApp.waitForTop(ResumeNavigationPopup.class);
    }
}
