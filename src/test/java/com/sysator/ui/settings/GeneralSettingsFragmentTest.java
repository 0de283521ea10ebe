package com.sysator.ui.settings;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.PopupFragment;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Restore settings row asks first; the popup's restore button hands back and the defaults return. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsFragmentTest {

    private static GeneralSettingsFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof GeneralSettingsFragment) {
                return (GeneralSettingsFragment) fragment;
            }
            GeneralSettingsFragment nested = find(fragment.getChildFragmentManager());
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    @Test
    public void restoreButtonOfThePopupRestoresTheDefaults() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        activity.showSettings(SettingsSection.GENERAL);
        StartedApp.waitForTop(SettingsFragment.class);
        final GeneralSettingsFragment[] general = new GeneralSettingsFragment[1];
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                general[0] = find(activity.getSupportFragmentManager());
                return general[0] != null && general[0].isResumed();
            }
        });

        AppSettings.locationSettings.safetyWarnings.set(false);
        // the Restore settings row
        StartedApp.tap(StartedApp.row(StartedApp.list(general[0].getView()), R.id.general_settings_restore_settings_btn));
        StartedApp.waitForTop(PopupFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_right).performClick();
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppSettings.locationSettings.safetyWarnings.get();
            }
        });
    }
}
