/*
 * Toggles power save through the switch inside its row, closes and reopens the General settings,
 * and reads the switch again from the new fragment. It then clears one setting and restores the
 * defaults through the confirmation popup. State is shared through the static
 * AppSettings.locationSettings and the navigator's top fragment, and each step waits for the
 * expected fragment first.
 */
package com.sysator.ui.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.PopupFragment;
import com.sysator.ui.widgets.buttons.SwitchButton;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The power save switch stays on when the settings open again; the Restore settings row asks first, and the popup's restore button brings the defaults back. */
@RunWith(RobolectricTestRunner.class)
public class GeneralSettingsFragmentTest {

    /**
     * Looks the switch up afresh in the given fragment's list, so after reopening it reads the new
     * fragment's views and not the old ones.
     */
    private static SwitchButton powerSave(GeneralSettingsFragment general) {
        View row = StartedApp.row(StartedApp.list(general.getView()), R.id.general_settings_power_save_mode);
        return StartedApp.find(row, SwitchButton.class);
    }

    @Test
    public void powerSaveKeptAndRestoreBringsTheDefaults() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        GeneralSettingsFragment general = StartedApp.settings(activity, SettingsSection.GENERAL, GeneralSettingsFragment.class);

        powerSave(general).performClick();
        assertTrue(AppSettings.locationSettings.voice.isPowerSave());
        // back closes the settings (a first press may only clear the power save notice)
        for (int i = 0; i < 2 && FragmentNavigator.getTopFragment() instanceof SettingsFragment; i++) {
            // Back goes in as a key-up event; the loop above stops at two presses or as soon as no
            // SettingsFragment is on top.
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        activity.showSettings(SettingsSection.GENERAL);
        StartedApp.waitForTop(SettingsFragment.class);
        final SettingsFragment settings = (SettingsFragment) FragmentNavigator.getTopFragment();
        StartedApp.waitFor(() -> settings.getCurrentFragment() instanceof GeneralSettingsFragment && settings.getCurrentFragment().isResumed());
        // Fetched again because the fragment held before the settings closed is not the one now
        // shown.
        general = (GeneralSettingsFragment) settings.getCurrentFragment();
        assertTrue(powerSave(general).isChecked());

        // Set off first so the restore has something to change back; the wait below ends only when
        // it reads true again.
        AppSettings.locationSettings.safetyWarnings.set(false);
        // the Restore settings row
        StartedApp.tap(StartedApp.row(StartedApp.list(general.getView()), R.id.general_settings_restore_settings_btn));
        StartedApp.waitForTop(PopupFragment.class);
        FragmentNavigator.getTopFragment().getView().findViewById(R.id.button_right).performClick();
        StartedApp.waitFor(() -> AppSettings.locationSettings.safetyWarnings.get());
    }
}
