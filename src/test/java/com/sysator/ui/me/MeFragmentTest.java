/*
 * Checks every text on Me once its nested tabs settle on my products, then opens the store from
 * the single card and comes back. It then switches to the restore tab and presses Restore, passing
 * when the success banner shows and Me is on top again.
 */
package com.sysator.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.GridView;

import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.menu.horizontal.HorizontalMenu;
import com.sysator.ui.search.StoreCategoriesFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Me opens on my products (none without a licence), whose card opens the store; restoring purchases, with nothing bought, reports them restored and returns to Me. */
@RunWith(RobolectricTestRunner.class)
public class MeFragmentTest {

    @Test
    public void restorePurchases() throws Exception {
        final Activity activity = StartedApp.start();
        StartedApp.showOverMap(MeFragment.class);
        final MeFragment me = (MeFragment) FragmentNavigator.getTopFragment();
        // Me holds a MeTabsFragment, which holds the current tab, so both levels are checked
        // before the casts below.
        StartedApp.waitFor(() -> me.getCurrentFragment() instanceof MeTabsFragment
                && ((MeTabsFragment) me.getCurrentFragment()).getCurrentFragment() instanceof MyProductsFragment);
        final MeTabsFragment products = (MeTabsFragment) me.getCurrentFragment();
        // Each view's text is bracketed and joined in order; the empty pair is a view whose text
        // is empty.
        assertEquals("[Me my products][Me favourites][My products products][My products restore][][My products add products][Me]", StartedApp.texts(me.getView()));

        // without a licence my products hold only the card that adds products from the store
        GridView cards = (GridView) products.getCurrentFragment().getView().findViewById(R.id.grid_view_my_products);
        assertEquals(1, cards.getAdapter().getCount());
        StartedApp.tap(cards.getAdapter().getView(0, null, cards));
        StartedApp.waitForTop(StoreCategoriesFragment.class);
        activity.onBackPressed();
        StartedApp.waitForTop(MeFragment.class);

        HorizontalMenu tabs = (HorizontalMenu) products.getView().findViewById(R.id.horizontal_menu_options);
        // Position and id 1 pick the second tab.
        tabs.performItemClick(tabs.getChildAt(1), 1, 1);
        // Runs the main-looper tasks due within the next second, so work the tab switch posts with
        // a delay happens before the poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitFor(() -> products.getCurrentFragment() instanceof RestoreFragment);
        // the Restore button heads the sheet
        StartedApp.tap(me.getView().findViewById(R.id.sheet_pane_sticky_content).findViewById(R.id.firstButton));
        StartedApp.waitForBanner(activity, R.string.purchase_success_restore);
        StartedApp.waitForTop(MeFragment.class);
    }
}
