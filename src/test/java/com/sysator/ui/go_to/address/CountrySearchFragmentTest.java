/*
 * Shows the country search step over the map. It polls until the top screen's list holds results
 * titled both Spain and Portugal.
 */
package com.sysator.ui.go_to.address;

import android.widget.Adapter;
import android.widget.ListView;

import com.sysator.common.services.search.result.SearchResult;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The address wizard's first step lists the countries of the map data. */
@RunWith(RobolectricTestRunner.class)
public class CountrySearchFragmentTest {

    /**
     * Scans the adapter for a SearchResult whose title equals the text exactly. Items of other
     * types are skipped, and a null adapter yields false.
     */
    private static boolean lists(Adapter adapter, String title) {
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof SearchResult && title.equals(((SearchResult) adapter.getItem(i)).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void countriesOfThePlaceDataAreListed() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(CountrySearchFragment.class);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The list is looked up anew on each poll, since the screen may not have built it
                // yet. A null list counts as not yet listed.
                ListView list = StartedApp.list(FragmentNavigator.getTopFragment().getView());
                return list != null && lists(list.getAdapter(), "Spain") && lists(list.getAdapter(), "Portugal");
            }
        });
    }
}
