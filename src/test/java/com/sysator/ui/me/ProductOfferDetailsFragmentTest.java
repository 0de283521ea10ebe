/*
 * Checks a store offer's details screen while a seven-day trial licence holds product 101.
 * spainOffer() opens the store over the map, waits for its nested categories and offers fragments,
 * and taps the grid's one card; the unowned-offer test reuses it. The test reads the description,
 * notice, sale options and trial progress. It then starts the paid option and waits for that row
 * to be disabled and enabled again, with the trial still in place.
 */
package com.sysator.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.search.StoreCategoriesFragment;
import com.sysator.ui.search.StoreOffersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind the licence check, a store offer's details show its description, notice, sale options
 * and, for a trial, the trial period; a paid option goes to the store, which leaves it unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductOfferDetailsFragmentTest {

    /** The store's maps of Spain, its one offer opened. */
    static ProductOfferFragment spainOffer() throws Exception {
        StartedApp.showOverMap(StoreCategoriesFragment.class);
        final StoreCategoriesFragment store = (StoreCategoriesFragment) FragmentNavigator.getTopFragment();
        // The store's current fragment is itself a StoreCategoriesFragment, whose current child
        // must be the offers list with a view, because the grid is looked up in that view next.
        StartedApp.waitFor(() -> store.getCurrentFragment() instanceof StoreCategoriesFragment
                && ((StoreCategoriesFragment) store.getCurrentFragment()).getCurrentFragment() instanceof StoreOffersFragment
                && ((StoreCategoriesFragment) store.getCurrentFragment()).getCurrentFragment().getView() != null);
        final GridView grid = (GridView) ((StoreCategoriesFragment) store.getCurrentFragment()).getCurrentFragment().getView().findViewById(R.id.vertical_grid);
        // The grid is polled until its adapter holds exactly one offer, before the tap.
        StartedApp.waitFor(() -> grid.getAdapter().getCount() == 1);
        StartedApp.tap(grid.getAdapter().getView(0, null, grid));
        StartedApp.waitForTop(ProductOfferFragment.class);
        return (ProductOfferFragment) FragmentNavigator.getTopFragment();
    }

    @Test
    public void offerDetailsAndAnUnpaidPurchase() throws Exception {
        StartedApp.start();
        StartedApp.licence(UsageRightType.TRIAL, 7, 101);
        final ProductOfferFragment offer = spainOffer();
        final ListView options = (ListView) offer.getView().findViewById(R.id.list_view_product_offers);
        // Two option rows and the "[--]" text must be present before any text is read.
        StartedApp.waitFor(() -> options.getChildCount() == 2 && StartedApp.texts(options).contains("[--]"));
        View details = offer.getCurrentFragment().getView();

        assertEquals("[Road map of Spain with addresses and places.]", StartedApp.texts(details.findViewById(R.id.text_view_description)));
        assertEquals("[New roads of 2026 included.]", StartedApp.texts(details.findViewById(R.id.text_view_notice)));
        // Each of the two sale options gives three bracketed texts, the middle one empty.
        assertEquals("[Spain, for life][][--][Spain, 7 days free][][Store trial]", StartedApp.texts(options));
        // the trial began yesterday and has 7 of its 8 days left
        assertEquals("[My products trial period days 7 8][My products trial period]",
                StartedApp.texts(details.findViewById(R.id.frame_layout_progress_action_content)));

        // the paid option: the store's purchase flow ends unpaid, and the trial stays
        options.getChildAt(0).findViewById(R.id.linear_layout_sale_option_row).performClick();
        // Right after the click the paid row is disabled; the next line polls until it is enabled
        // again.
        assertFalse(options.getAdapter().getView(0, null, options).isEnabled());
        StartedApp.waitFor(() -> options.getAdapter().getView(0, null, options).isEnabled());
        StartedApp.waitForTop(ProductOfferFragment.class);
        // The trial licence was set for product 101, and its usage right still being a trial shows
        // that the unpaid purchase changed nothing.
        assertTrue(LicensingManager.getProduct(101).getUsageRight().isTrial());
    }
}
