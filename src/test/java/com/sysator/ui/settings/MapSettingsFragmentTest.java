/*
 * Runs with RecordingRenderer as a shadow, so the commands the app sends to the map renderer are
 * recorded and the test asks it whether a given command text was sent. Startup commands are
 * checked first. Then the 3D switch is flipped through the adapter's listener, and night colours
 * are chosen on a sub-screen. Each change is checked both as a sent command and as the stored
 * value in AppSettings.locationSettings.mapPrefs.
 */
package com.sysator.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.cor3.gl.RecordingRenderer;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map look: boot applies the stored map settings; the 3D switch and the map colours send and store their changes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingRenderer.class)
public class MapSettingsFragmentTest {

    @Test
    public void bootAppliesTheLookAndThe3dSwitchChangesIt() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        assertTrue(RecordingRenderer.sent("Map.Set {perspective3d:"));
        assertTrue(RecordingRenderer.sent("Map.Set {style:"));
        assertTrue(RecordingRenderer.sent("SetCategoriesVisibility"));

        final MapSettingsFragment map = StartedApp.settings(activity, SettingsSection.MAP, MapSettingsFragment.class);
        // Reading the stored value first lets the test work from either starting perspective: it
        // flips to the opposite and expects the matching yes or no.
        final boolean was3d = AppSettings.locationSettings.mapPrefs.isPerspective3d();
        SwitchSettingsAdapter list = (SwitchSettingsAdapter) map.adapter;
        // Every adapter item is scanned, and only the SwitchEntry whose id is the 3D label is
        // acted on, so row order and other row types do not matter.
        for (int i = 0; i < list.getCount(); i++) {
            Object entry = list.getItem(i);
            if (entry instanceof SwitchEntry && ((SwitchEntry) entry).getEntryId() == R.string.map_settings_3d_perspective_lbl) {
                list.onSwitchChanged(entry, !was3d);
            }
        }
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Worked case: with was3d false, the command awaited is Map.Set
                // {perspective3d:yes}.
                return RecordingRenderer.sent("Map.Set {perspective3d:" + (was3d ? "no" : "yes") + "}");
            }
        });
        assertTrue(AppSettings.locationSettings.mapPrefs.isPerspective3d() != was3d);

        // the map colours: night is sent to the map and kept
        StartedApp.tap(StartedApp.row(StartedApp.list(map.getView()), R.string.map_settings_map_colors_btn));
        StartedApp.waitForTop(MapColorsSettingsFragment.class);
        StartedApp.tap(StartedApp.row(StartedApp.list(FragmentNavigator.getTopFragment().getView()), R.string.map_settings_map_colors_night_lbl));
        StartedApp.waitFor(() -> RecordingRenderer.sent("Map.Set {style:night}"));
        assertEquals("night", AppSettings.locationSettings.mapPrefs.getMapColor());
    }
}
