package com.sysator.ui.search;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;

import com.sysator.common.services.store.model.Product;
import com.sysator.mi9.Environment2;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.menu.horizontal.HorizontalMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The store lists its categories, then a category's sub-categories as tabs, each with its offers, and shows the map on the offers' country. */
@RunWith(RobolectricTestRunner.class)
public class StoreCategoriesFragmentTest {

    @Test
    public void categoriesTabsHoldOffers() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(StoreCategoriesFragment.class);
        final StoreCategoriesFragment store = (StoreCategoriesFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> store.getCurrentFragment() instanceof StoreCategoriesFragment
                && ((StoreCategoriesFragment) store.getCurrentFragment()).getCurrentFragment() instanceof StoreOffersFragment);
        // the category and country tabs, the offers' grid (filled as the offers come), the title
        String texts = StartedApp.texts(store.getView());
        assertTrue(texts, texts.startsWith("[Maps][Add-ons][Spain][Portugal]") && texts.endsWith("[Store]"));
        final StoreCategoriesFragment maps = (StoreCategoriesFragment) store.getCurrentFragment();
        StartedApp.waitFor(() -> offers(maps.getCurrentFragment()).equals("Spain"));

        // the Portugal tab lists Portugal's map, and the map moves there
        HorizontalMenu countries = (HorizontalMenu) maps.getView().findViewById(R.id.horizontal_menu_options);
        countries.performItemClick(countries.getChildAt(1), 1, 1);
        StartedApp.waitFor(() -> offers(maps.getCurrentFragment()).equals("Portugal"));
        StartedApp.waitFor(() -> Math.abs(Environment2.ServiceLocator.getMapController().getWorldPosition().getLon() + 9.1393) < 1e-3);
    }

    /** The names of the offers in the screen's grid. */
    private static String offers(Object screen) {
        if (!(screen instanceof StoreOffersFragment) || ((StoreOffersFragment) screen).getView() == null) {
            return "";
        }
        GridView grid = (GridView) ((StoreOffersFragment) screen).getView().findViewById(R.id.vertical_grid);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.append(names.length() > 0 ? "," : "").append(((Product) grid.getAdapter().getItem(i)).getName());
        }
        return names.toString();
    }
}
