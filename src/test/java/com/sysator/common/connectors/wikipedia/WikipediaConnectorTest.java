/*
 * A Robolectric test that opens the places grid, finds the Wikipedia tile by its label from
 * resources and taps it. It then follows the connector screen that opens. It waits for an article
 * near the map to be listed, types a title, and waits until the list has swapped that article for
 * the matching one. Finally it checks the matching article's provider, and checks that the row
 * shows its distance, formatted by DistanceFormatter, in brackets.
 */
package com.sysator.common.connectors.wikipedia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import com.sysator.common.connectors.ProviderType;
import com.sysator.common.results.SearchResult;
import com.sysator.mi9.StartedApp;
import com.sysator.utils.string.DistanceFormatter;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.go_to.connectors.GoToConnectorFragment;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItem;
import com.sysator.ui.go_to.results.GoToPlacesFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The places grid's Wikipedia tile lists the articles near the map, then those whose titles match the typed text, each with its distance. */
@RunWith(RobolectricTestRunner.class)
public class WikipediaConnectorTest {

    /**
     * Returns the position of the first PlaceItem whose title equals the given title exactly, or
     * -1 when there is none.
     */
    private static int tile(GridView grid, String title) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof PlaceItem && title.equals(((PlaceItem) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void wikipediaTileFindsArticlesByTitle() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(GoToPlacesFragment.class);
        // Reading the label from the app's string resources keeps the lookup in line with whatever
        // the tile is actually called.
        final String wikipedia = FragmentNavigator.getTopFragment().getString(R.string.social_networks_wikipedia_lbl);
        final GridView grid = (GridView) FragmentNavigator.getTopFragment().getView().findViewById(R.id.grid_view_grid);
        // Waits until the tile is in the grid's adapter, since tile is only meaningful once it
        // returns a position.
        StartedApp.waitFor(() -> tile(grid, wikipedia) >= 0);
        // The view is built by the adapter for the tile's position and tapped, rather than taken
        // from the grid's children.
        StartedApp.tap(grid.getAdapter().getView(tile(grid, wikipedia), null, grid));

        StartedApp.waitForTop(GoToConnectorFragment.class);
        // with no text, the articles near the map are listed
        final ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> StartedApp.position(list, "Casa Botín") >= 0);
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("Prado");
        // Advances the main looper's clock by a second so any delayed search on the typed text can
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Both conditions are waited on together, so the list being checked is the one for "Prado"
        // and not a mix with the earlier near-map list.
        StartedApp.waitFor(() -> StartedApp.position(list, "Casa Botín") < 0 && StartedApp.position(list, "Museo del Prado") >= 0);
        SearchResult article = (SearchResult) list.getAdapter().getItem(StartedApp.position(list, "Museo del Prado"));
        assertEquals(ProviderType.WIKIPEDIA, article.source);
        // its row gives its distance from the map's centre, a kilometre away
        String row = StartedApp.texts(list.getAdapter().getView(StartedApp.position(list, "Museo del Prado"), null, list));
        // The row's combined text is the assertion message; the distance must also be over 1000 in
        // addition to appearing in brackets.
        assertTrue(row, row.contains("[" + DistanceFormatter.formatLocationDistance("", 0, 0, article.getDistance()) + "]") && article.getDistance() > 1000);
    }
}
