package com.sysator.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.sysator.common.services.store.model.Product;
import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.input.CheckBox;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.menu.horizontal.HorizontalMenu;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Behind the licence check, My products' licensed package opens Manage maps, which updates an
 * outdated map, installs a missing one once there is room for it, and uninstalls one after its
 * confirmation; the map files on the device follow.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageProductsFragmentTest {

    /** The top screen's header button with that id. */
    private static void press(int id) {
        StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(id));
    }

    /** The package's screen that Manage maps was opened from. */
    private static Object offer;

    /** From the package's details on top, Manage maps, on the tab of that class. */
    private static ManageProductsFragment manage(Class<?> tab) throws Exception {
        offer = FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> FragmentNavigator.getInstance().isIdle() && FragmentNavigator.getTopFragment() instanceof ProductOfferFragment
                && details() != null && details().isResumed() && details().getView().findViewById(R.id.button_install).isShown());
        StartedApp.tap(details().getView().findViewById(R.id.button_install));
        StartedApp.waitForTop(ManageProductsFragment.class);
        final ManageProductsFragment manage = (ManageProductsFragment) FragmentNavigator.getTopFragment();
        HorizontalMenu tabs = (HorizontalMenu) manage.getView().findViewById(R.id.horizontal_menu_options);
        for (int i = 0; !tab.isInstance(manage.getCurrentFragment()) && i < tabs.getChildCount(); i++) {
            tabs.performItemClick(tabs.getChildAt(i), i, i);
            StartedApp.waitFor(() -> FragmentNavigator.getInstance().isIdle());
        }
        StartedApp.waitFor(() -> tab.isInstance(manage.getCurrentFragment()) && manage.getCurrentFragment().isResumed());
        return manage;
    }

    /** The button that leads to the confirmation, its terms ticked and its OK, and the download until the details show the product anew. */
    private static void install(int button) throws Exception {
        press(button);
        StartedApp.waitForTop(ProductConfirmationFragment.class);
        ((CheckBox) FragmentNavigator.getTopFragment().getView().findViewById(R.id.check_box_check_box)).setChecked(true);
        assertTrue(StartedApp.tap(FragmentNavigator.getTopFragment().getView().getRootView().findViewById(R.id.right_button)));
        StartedApp.waitFor(() -> FragmentNavigator.getTopFragment() instanceof ProductOfferFragment && FragmentNavigator.getTopFragment() != offer);
    }

    private static ProductOfferDetailsFragment details() {
        Object details = ((ProductOfferFragment) FragmentNavigator.getTopFragment()).getCurrentFragment();
        return details instanceof ProductOfferDetailsFragment ? (ProductOfferDetailsFragment) details : null;
    }

    /** Ticks or unticks the map on the tab's list. */
    private static void toggle(ManageProductsFragment manage, String map) {
        ListView list = StartedApp.list(manage.getCurrentFragment().getView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (StartedApp.texts(list.getAdapter().getView(i, null, list)).contains("[" + map + "]")) {
                StartedApp.tap(list.getAdapter().getView(i, null, list));
            }
        }
    }

    /** The maps the tab lists. */
    private static String rows(ManageProductsFragment manage) {
        return StartedApp.texts(StartedApp.list(manage.getCurrentFragment().getView()));
    }

    @Test
    public void updateInstallAndUninstallMaps() throws Exception {
        StartedApp.start();
        // the device holds last year's map of Spain, and no map of Portugal
        File spain = new File(Application.getListener().getMapsDir(), "spain.mi9");
        File portugal = new File(Application.getListener().getMapsDir(), "portugal.mi9");
        Files.write(spain.toPath(), "type=map\nversion=0\n".getBytes());
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 301);
        StartedApp.pastWizard();

        FragmentNavigator.getInstance().show(MeFragment.class, null, ShowMode.ON_TOP);
        StartedApp.waitForTop(MeFragment.class);
        final MeFragment me = (MeFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> me.getCurrentFragment() instanceof MeTabsFragment
                && ((MeTabsFragment) me.getCurrentFragment()).getCurrentFragment() instanceof MyProductsFragment);
        GridView cards = (GridView) ((MeTabsFragment) me.getCurrentFragment()).getCurrentFragment().getView().findViewById(R.id.grid_view_my_products);
        assertEquals("Iberia", ((Product) cards.getAdapter().getItem(0)).getName());
        StartedApp.tap(cards.getAdapter().getView(0, null, cards));
        StartedApp.waitForTop(ProductOfferFragment.class);

        // the outdated map is listed for update and downloaded anew
        ManageProductsFragment manage = manage(UpdateProductsFragment.class);
        assertEquals("[Spain]", rows(manage));
        install(R.id.firstButton);
        assertTrue(LicensingManager.getProduct(101).isLicensed());
        assertTrue(new String(Files.readAllBytes(spain.toPath())).contains("version=1"));

        // uninstalled after the confirmation
        manage = manage(UninstallProductsFragment.class);
        assertEquals("[Spain]", rows(manage));
        toggle(manage, "Spain");
        press(R.id.firstButton);
        StartedApp.waitForTop(UninstallConfirmFragment.class);
        press(R.id.right_button);
        StartedApp.waitFor(() -> !spain.exists() && !LicensingManager.getProduct(101).isInstalled());

        // a missing map, with too little room, then with room
        manage = manage(InstallProductsFragment.class);
        assertEquals("[My products select all][Portugal][Spain]", rows(manage));
        toggle(manage, "Spain");
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16, 16, 16);
        press(R.id.firstButton);
        StartedApp.waitForTop(NoSpaceAvailableFragment.class);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 16384, 16384, 16384);
        install(R.id.right_button);
        assertTrue(LicensingManager.getProduct(102).isLicensed());
        assertEquals(524288, portugal.length());
        assertFalse(spain.exists());
    }
}
