/*
 * Opens settings on the General section and waits until the settings fragment's current child is a
 * GeneralSettingsFragment. It then clicks the horizontal menu item for the MAP section and waits
 * until the current child becomes a MapSettingsFragment.
 */
package com.sysator.ui.settings;

import android.view.View;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.menu.horizontal.HorizontalMenu;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings screen's tab menu switches its tabs. */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    @Test
    public void tappingATabShowsIt() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        activity.showSettings(SettingsSection.GENERAL);
        StartedApp.waitForTop(SettingsFragment.class);
        final SettingsFragment settings = (SettingsFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getCurrentFragment() instanceof GeneralSettingsFragment;
            }
        });

        HorizontalMenu menu = (HorizontalMenu) settings.getView().findViewById(R.id.horizontal_menu_options);
        // The tab index is the enum's ordinal, so the test relies on the menu's children following
        // the order of SettingsSection's constants; the same value is passed as view position and
        // id to performItemClick.
        int tab = SettingsSection.MAP.ordinal();
        View button = menu.getChildAt(tab);
        menu.performItemClick(button, tab, tab);
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.getCurrentFragment() instanceof MapSettingsFragment;
            }
        });
    }
}
