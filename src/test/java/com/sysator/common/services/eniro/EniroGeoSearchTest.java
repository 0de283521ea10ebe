package com.sysator.common.services.eniro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.utils.moca.Persistency;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With Eniro's search on, a typed street with no company of its name is listed from Eniro's geographic hits. */
@RunWith(RobolectricTestRunner.class)
public class EniroGeoSearchTest {

    @Test
    public void geographicHitsAreListed() throws Exception {
        StartedApp.start();
        StartedApp.drive(2.1734, 41.3851);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        // the product's remote search, enabled and available, and Eniro's code for Spain
        Persistency.setBooleanProperty(0, 3204, true, Persistency.getCurrentSeconds(), true);
        Persistency.setBooleanProperty(0, 3205, true, Persistency.getCurrentSeconds(), true);
        Persistency.setStringProperty(0, 3208, "{\"C724\":\"es\"}", Persistency.getCurrentSeconds(), true);
        StartedApp.showOverMap(QuickSearchFragment.selectFragmentClass());
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Rambla");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), EniroResult.class, "La Rambla") >= 0);
    }
}
