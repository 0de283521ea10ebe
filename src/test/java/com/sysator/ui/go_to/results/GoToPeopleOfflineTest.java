/*
 * Shows the People tab, then removes the active network through the connectivity shadow. Tapping
 * Foursquare must leave People on top, while tapping the contacts row must still open the
 * connector screen. The row positions come from the people test's helper.
 */
package com.sysator.ui.go_to.results;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;

import com.sysator.common.connectors.ProviderType;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.connectors.GoToConnectorFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline, a provider that needs the network opens no sign-in (the network error is raised instead), while the device's contacts are still searched. */
@RunWith(RobolectricTestRunner.class)
public class GoToPeopleOfflineTest {

    @Test
    public void offlineOnlyLocalProvidersSearch() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(GoToPeopleFragment.class);
        // The network is cleared after the tab is shown, so the tab loads normally and only the
        // taps see no connection.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ListView people = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> GoToPeopleFragmentTest.row(people, ProviderType.FOURSQUARE) >= 0);

        StartedApp.tap(people.getAdapter().getView(GoToPeopleFragmentTest.row(people, ProviderType.FOURSQUARE), null, people));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of looper time, People must still be the top fragment, so no sign-in
        // screen was pushed.
        assertTrue(FragmentNavigator.getTopFragment() instanceof GoToPeopleFragment);

        StartedApp.tap(people.getAdapter().getView(GoToPeopleFragmentTest.row(people, ProviderType.CONTACTS), null, people));
        StartedApp.waitForTop(GoToConnectorFragment.class);
    }
}
