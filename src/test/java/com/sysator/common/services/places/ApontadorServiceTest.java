/*
 * Turns the partner search on through a persisted property, opens quick search, types a query and
 * waits for an Apontador place to reach the result list. It checks the place's latitude. It also
 * checks that the place's row text contains, in square brackets, its score formatted by
 * DistanceFormatter as a distance.
 */
package com.sysator.common.services.places;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.quicksearch.ApontadorSearchFragment;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.utils.moca.Persistency;
import com.sysator.utils.string.DistanceFormatter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** With the partner search available, quick search lists Apontador's places for the typed text, each row with its distance. */
@RunWith(RobolectricTestRunner.class)
public class ApontadorServiceTest {

    @Test
    public void placesAreListed() throws Exception {
        StartedApp.start();
        // the product's partner search, available
        Persistency.setBooleanProperty(0, 3207, true, Persistency.getCurrentSeconds(), true);
        StartedApp.showOverMap(QuickSearchFragment.selectFragmentClass());
        assertEquals(ApontadorSearchFragment.class, FragmentNavigator.getTopFragment().getClass());
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Museo");
        // Advances the main looper by one second of virtual time, so work posted after the text
        // change can run before polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), ApontadorPlace.class, "Museo del Prado") >= 0);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        // The row index is looked up again, and the adapter item at that index is cast so its
        // location can be read.
        ApontadorPlace prado = (ApontadorPlace) list.getAdapter().getItem(StartedApp.position(list, ApontadorPlace.class, "Museo del Prado"));
        assertEquals(40.4138, prado.getLocation().getLat(), 1e-3);
        // its row gives its distance from where the search looked
        String row = StartedApp.texts(list.getAdapter().getView(StartedApp.position(list, ApontadorPlace.class, "Museo del Prado"), null, list));
        // Passes only when the score is positive and the row text contains the formatted score
        // wrapped in square brackets. The row text is the failure message.
        assertTrue(row, prado.getScore() > 0 && row.contains("[" + DistanceFormatter.formatLocationDistance("", 0, 0, prado.getScore()) + "]"));
    }
}
