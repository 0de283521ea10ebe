package com.sysator.common.services.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ScrollPopupFragment;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.navigation.fragments.ItineraryController;
import com.sysator.ui.navigation.fragments.MapNavigationFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An mi9:// link that launched the app starts navigation to the road at its point once the install has finished, and a link sent later stops it. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void linksStartAndStopNavigation() throws Exception {
        StartedApp.start(new Intent(Intent.ACTION_VIEW, Uri.parse("mi9://startnavigation?lat=40.4818&lon=-3.3640&auto=true")));
        StartedApp.showOverMap(FreeroadFragment.class);
        StartedApp.drive(-3.7038, 40.4168);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());

        // the launch link, taken up once boot finished, waits for the install (behind the
        // licence); the test goes on from its end
        StartedApp.lifecycle.get().consumePendingIntent();
        StartedApp.waitForTop(ScrollPopupFragment.class);
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_button));
        StartedApp.waitForTop(MapNavigationFragment.class);
        assertTrue(ItineraryController.getInstance().isNavigating());
        assertEquals("Calle Mayor", ItineraryController.getInstance().getOrigin().getTitle());

        StartedApp.lifecycle.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mi9://stopnavigation")));
        StartedApp.lifecycle.get().consumePendingIntent();
        StartedApp.waitForTop(FreeroadFragment.class);
        StartedApp.waitFor(() -> !ItineraryController.getInstance().isNavigating());
    }
}
