/*
 * A Robolectric test that opens the go-to menu, goes offline by marking the shadowed mobile
 * network as disconnected, and selects a tab. It checks that the tag library caches this hit
 * instead of sending it. It then goes back online and selects the tab again. Both hits must then
 * appear in Backend's tracked requests in order, the first marked offline and the second not,
 * leaving the cache empty.
 */
package com.sysator.common.services.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.standin.Backend;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A go-to tab opened becomes one hit to the hit-tag server; offline it is kept, and sent before the next one once back online. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    /**
     * Only the mobile network type is set; CONNECTED maps to a detailed state of CONNECTED, and
     * any other state maps to DISCONNECTED.
     */
    private static void mobileData(NetworkInfo.State state) {
        ConnectivityManager connectivity = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, state));
    }

    /** The hits the hit-tag server received. */
    private static List<String> hits() {
        List<String> hits = new ArrayList<>();
        for (String request : Backend.tracked()) {
            // Only requests beginning with this exact path and first query parameter count as
            // hits.
            if (request.startsWith("/hit.xitif?s=543210&")) {
                hits.add(request);
            }
        }
        return hits;
    }

    @Test
    public void tabHitsCachedOfflineAndFlushedLater() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(GoToMenuFragment.class);
        GoToMenuFragment goTo = (GoToMenuFragment) FragmentNavigator.getTopFragment();
        // the hit-tag library as the app's tracker set it up
        AnalyticsTracker.getInstance();
        com.dradaza.Tracker2 tags = com.dradaza.Tracker2.initialize(Application.getInstance(), null, null, null);
        // Waits for any hits cached since startup to be sent, so that the baseline count below is
        // stable.
        StartedApp.waitFor(() -> tags.getCachedCount() == 0);
        final int before = hits().size();

        mobileData(NetworkInfo.State.DISCONNECTED);
        goTo.selectTab(0);
        StartedApp.waitFor(() -> tags.getCachedCount() == 1);
        // While offline, no new hit reached the server.
        assertEquals(before, hits().size());

        mobileData(NetworkInfo.State.CONNECTED);
        goTo.selectTab(0);
        // Exactly two new hits: the one cached while offline and the one just made.
        StartedApp.waitFor(() -> hits().size() == before + 2);
        // The hits after the baseline, in the order the server received them.
        List<String> sent = hits().subList(before, before + 2);
        assertTrue(sent.get(0), sent.get(0).contains("&cn=offline&"));
        assertFalse(sent.get(1), sent.get(1).contains("&cn=offline&"));
        assertEquals(0, tags.getCachedCount());
    }
}
