package com.sysator.ui.go_to.results;

import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.lists.items.ListItem;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItem;
import com.sysator.ui.go_to.places2.PlaceCategoriesFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A category chosen under "add more" is kept and joins the places grid. */
@RunWith(RobolectricTestRunner.class)
public class GoToPlacesFragmentTest {

    private static int tile(GridView grid, String title) {
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof PlaceItem && title.equals(((PlaceItem) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    private static GridView grid() {
        return (GridView) FragmentNavigator.getTopFragment().getView().findViewById(R.id.grid_view_grid);
    }

    @Test
    public void chosenCategoryJoinsTheGrid() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(GoToPlacesFragment.class);
        String transport = FragmentNavigator.getTopFragment().getString(R.string.main_cat_transport);
        String more = FragmentNavigator.getTopFragment().getString(R.string.go_to_places_add_more_categories_btn);
        StartedApp.waitFor(() -> tile(grid(), more) >= 0);
        assertTrue(tile(grid(), transport) < 0);
        StartedApp.tap(grid().getAdapter().getView(tile(grid(), more), null, grid()));

        StartedApp.waitForTop(PlaceCategoriesFragment.class);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ListItem && transport.equals(((ListItem) list.getAdapter().getItem(i)).getName())) {
                StartedApp.tap(list.getAdapter().getView(i, null, list));
            }
        }
        assertTrue(AppSettings.connectorSettings.placeCategories.get().contains("T191"));
        FragmentNavigator.getTopFragment().dismiss();
        StartedApp.waitForTop(GoToPlacesFragment.class);
        StartedApp.waitFor(() -> tile(grid(), transport) >= 0);
    }
}
