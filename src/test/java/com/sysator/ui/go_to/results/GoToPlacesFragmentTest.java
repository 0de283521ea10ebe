package com.sysator.ui.go_to.results;

import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.lists.items.ListItem;
import com.sysator.ui.go_to.places.lists.adapters.PlaceItem;
import com.sysator.ui.go_to.places2.GoToPoiCategoryFragment;
import com.sysator.ui.go_to.places2.PlaceCategoriesFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, a category chosen under "add more" is kept and joins the places grid, where its tile lists its places around. */
@RunWith(RobolectricTestRunner.class)
public class GoToPlacesFragmentTest {

    /** From the places grid, the category of that name chosen under "add more", back to the grid with its tile. */
    static void addCategory(final String name) throws Exception {
        String more = FragmentNavigator.getTopFragment().getString(R.string.go_to_places_add_more_categories_btn);
        StartedApp.waitFor(() -> tile(grid(), more) >= 0);
        tapTile(more);
        StartedApp.waitForTop(PlaceCategoriesFragment.class);
        ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof ListItem && name.equals(((ListItem) list.getAdapter().getItem(i)).getName())) {
                StartedApp.tap(list.getAdapter().getView(i, null, list));
            }
        }
        FragmentNavigator.getTopFragment().dismiss();
        StartedApp.waitFor(() -> tile(grid(), name) >= 0);
    }

    /** Taps the places grid's tile of that title. */
    static void tapTile(String title) {
        StartedApp.tap(grid().getAdapter().getView(tile(grid(), title), null, grid()));
    }

    static int tile(GridView grid, String title) {
        for (int i = 0; grid != null && i < grid.getAdapter().getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            if (item instanceof PlaceItem && title.equals(((PlaceItem) item).getTitle())) {
                return i;
            }
        }
        return -1;
    }

    /** A GPS fix at the point, and behind the licence check, with the map of Spain on the device. */
    static void mapOfSpainAt(double lon, double lat) throws Exception {
        StartedApp.drive(lon, lat);
        StartedApp.waitFor(() -> Application.getGpsManager().getPosition().isValid());
        Files.write(new File(Application.getListener().getMapsDir(), "spain.mi9").toPath(), "type=map\n".getBytes());
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
    }

    static GridView grid() {
        return (GridView) FragmentNavigator.getTopFragment().getView().findViewById(R.id.grid_view_grid);
    }

    @Test
    public void chosenCategoryJoinsTheGridAndListsItsPlaces() throws Exception {
        StartedApp.start();
        mapOfSpainAt(-3.7038, 40.4168);
        StartedApp.showOverMap(GoToPlacesFragment.class);
        // the map data's categories
        String restaurants = "Restaurant";
        String more = FragmentNavigator.getTopFragment().getString(R.string.go_to_places_add_more_categories_btn);
        StartedApp.waitFor(() -> tile(grid(), more) >= 0);
        assertTrue(tile(grid(), restaurants) < 0);
        addCategory(restaurants);
        assertTrue(AppSettings.connectorSettings.placeCategories.get().contains("T2"));

        // its tile lists its kinds, and all of them the restaurants around
        tapTile(restaurants);
        StartedApp.waitForTop(GoToPoiCategoryFragment.class);
        final ListView kinds = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> kinds.getAdapter().getCount() > 1);
        StartedApp.tap(kinds.getAdapter().getView(0, null, kinds));
        StartedApp.waitFor(() -> StartedApp.position(StartedApp.list(FragmentNavigator.getTopFragment().getView()), "Casa Botín") >= 0);
    }
}
