package com.sysator.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AdapterView;
import android.widget.ListView;

import com.sysator.common.services.store.model.Product;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.FragmentNavigator;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A store search lists, by initial, the offers whose names or descriptions hold the words; without a licence an offer's details close again. */
@RunWith(RobolectricTestRunner.class)
public class StoreSearchFragmentTest {

    @Test
    public void searchFindsOffers() throws Exception {
        StartedApp.start();
        StartedApp.showOverMap(StoreSearchFragment.class);
        StartedApp.searchBox(FragmentNavigator.getTopFragment().getView()).setText("traffic");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final ListView sections = StartedApp.list(FragmentNavigator.getTopFragment().getView());
        StartedApp.waitFor(() -> sections.getAdapter().getCount() == 1);
        // one section, under T, with one offer
        AdapterView<?> offers = StartedApp.find(sections.getAdapter().getView(0, null, sections), AdapterView.class);
        assertEquals(1, offers.getAdapter().getCount());
        assertEquals("Traffic Spain", ((Product) offers.getAdapter().getView(0, null, offers).getTag()).getName());

        // without a licence the offer's details close at once; the offer fetched meanwhile finds the screen gone
        offers.performItemClick(offers.getAdapter().getView(0, null, offers), 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StartedApp.waitForTop(StoreSearchFragment.class);
    }
}
