package com.sysator.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, the details of a store offer the licence does not hold offer its sale options and no Install button. */
@RunWith(RobolectricTestRunner.class)
public class ProductOfferDetailsFragmentUnownedTest {

    @Test
    public void anOfferNotOwnedIsBoughtNotInstalled() throws Exception {
        StartedApp.start();
        // a licence for Portugal's map, not Spain's
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 102);
        final ProductOfferFragment offer = ProductOfferDetailsFragmentTest.spainOffer();
        final ListView options = (ListView) offer.getView().findViewById(R.id.list_view_product_offers);
        StartedApp.waitFor(() -> options.getChildCount() == 2);
        View details = offer.getCurrentFragment().getView();
        assertEquals(View.GONE, details.findViewById(R.id.linear_layout_buttons).getVisibility());
        assertTrue(StartedApp.texts(options), StartedApp.texts(options).contains("[Spain, for life]"));
    }
}
