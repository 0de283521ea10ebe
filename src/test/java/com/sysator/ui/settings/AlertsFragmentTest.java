/*
 * Drives the alerts screens through the app's UI helpers and checks the stored value in
 * AppSettings.locationSettings.alerts after each step, so the assertions read the shared settings
 * object rather than the screen. The switch is flipped by calling the fragment's listener directly
 * with a null view, and the ListView taken before that call is reused afterwards to check its
 * rows.
 */
package com.sysator.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.lists.items.SelectableListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The speed camera row leads to its choices: on screen only is kept, and the switch turned off silences the cameras and greys the choices. */
@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentTest {

    @Test
    public void cameraWarningsChosen() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        AlertsFragment alerts = StartedApp.settings(activity, SettingsSection.ALERTS, AlertsFragment.class);

        StartedApp.tap(StartedApp.row(StartedApp.list(alerts.getView()), R.string.alerts_settings_safety_cameras_lbl));
        StartedApp.waitForTop(AlertOutputFragment.class);
        AlertOutputFragment cameras = (AlertOutputFragment) FragmentNavigator.getTopFragment();
        ListView choices = StartedApp.list(cameras.getView());
        StartedApp.tap(StartedApp.row(choices, R.string.alerts_settings_on_screen_lbl));
        assertEquals("OnScreen", AppSettings.locationSettings.alerts.getSafetyCameraAlert());

        // the switch above the choices
        cameras.onSwitchChanged(null, false);
        assertEquals("OFF", AppSettings.locationSettings.alerts.getSafetyCameraAlert());
        // getHeaderViewsCount() is the adapter index of the first row after any header views, so
        // this checks the first choice and not a header.
        assertFalse(((SelectableListItem) choices.getAdapter().getItem(choices.getHeaderViewsCount())).isEnabled());
    }
}
