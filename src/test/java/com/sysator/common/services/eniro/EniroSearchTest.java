/*
 * Switches Eniro search on through persisted properties, opens quick search, types a query and
 * waits for a named company to reach the result list. The properties are written before
 * selectFragmentClass is called, and the test asserts that call picked EniroSearchFragment. It
 * then reads the company's location from the list adapter.
 */
package com.sysator.common.services.eniro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.quicksearch.EniroSearchFragment;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.utils.moca.Persistency;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With Eniro's search on for the map's country, quick search lists its yellow-pages companies for the typed text. */
@RunWith(RobolectricTestRunner.class)
public class EniroSearchTest {

    @Test
    public void yellowPagesListCompanies() throws Exception {
        StartedApp.start();
        // the product's remote search, enabled and available, and Eniro's code for Spain
        Persistency.setBooleanProperty(0, 3204, true, Persistency.getCurrentSeconds(), true);
        Persistency.setBooleanProperty(0, 3205, true, Persistency.getCurrentSeconds(), true);
        Persistency.setStringProperty(0, 3208, "{\"C724\":\"es\"}", Persistency.getCurrentSeconds(), true);
        StartedApp.showOverMap(QuickSearchFragment.selectFragmentClass());
        assertEquals(EniroSearchFragment.class, FragmentNavigator.getTopFragment().getClass());
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Museo");
        // Advances the main looper by one second of virtual time, so work posted after the text
        // change can run. The wait then polls until the list holds an EniroResult titled Museo del
        // Prado.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), EniroResult.class, "Museo del Prado") >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        // position finds that row again, and the adapter item at that index is cast so its
        // latitude can be checked: 40.4138, within 0.001.
        EniroResult prado = (EniroResult) list.getAdapter().getItem(StartedApp.position(list, EniroResult.class, "Museo del Prado"));
        assertEquals(40.4138, prado.getLocation().getLat(), 1e-3);
    }
}
