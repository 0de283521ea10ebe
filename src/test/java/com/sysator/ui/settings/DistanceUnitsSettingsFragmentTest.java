package com.sysator.ui.settings;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.utils.string.DistanceFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The distance units row leads to the units screen; turning automatic units off and choosing kilometres measures in kilometres, and leaves the automatic voice alone. */
@RunWith(RobolectricTestRunner.class)
public class DistanceUnitsSettingsFragmentTest {

    @Test
    public void kilometresChosenByHand() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        GeneralSettingsFragment general = StartedApp.settings(activity, SettingsSection.GENERAL, GeneralSettingsFragment.class);
        // automatic units follow the device's country, here the United States
        assertFalse(DistanceFormatter.usesMetricUnits());

        ListView rows = StartedApp.list(general.getView());
        StartedApp.tap(StartedApp.row(rows, R.id.general_settings_distance_units_lbl));
        StartedApp.waitForTop(DistanceUnitsSettingsFragment.class);
        DistanceUnitsSettingsFragment units = (DistanceUnitsSettingsFragment) FragmentNavigator.getTopFragment();
        // the automatic switch turned off
        units.onSwitchChanged(null, false);
        ListView choices = StartedApp.list(units.getView());
        StartedApp.tap(StartedApp.row(choices, R.id.general_settings_distance_km_row));

        assertTrue(DistanceFormatter.usesMetricUnits());
        assertTrue(AppSettings.locationSettings.voice.isAutomatic());
    }

}
