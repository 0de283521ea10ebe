package com.sysator.ui.settings;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.mi9.cor3.gl.RecordingRenderer;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map look: boot applies the stored map settings, and the 3D switch sends and stores its change. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingRenderer.class)
public class MapSettingsFragmentTest {

    private static MapSettingsFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof MapSettingsFragment) {
                return (MapSettingsFragment) fragment;
            }
            MapSettingsFragment nested = find(fragment.getChildFragmentManager());
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    @Test
    public void bootAppliesTheLookAndThe3dSwitchChangesIt() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        assertTrue(RecordingRenderer.sent("Map.Set {perspective3d:"));
        assertTrue(RecordingRenderer.sent("Map.Set {style:"));
        assertTrue(RecordingRenderer.sent("SetCategoriesVisibility"));

        StartedApp.waitForTop(NetworkWarningFragment.class);
        activity.showSettings(SettingsSection.MAP);
        final MapSettingsFragment[] map = new MapSettingsFragment[1];
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                map[0] = find(activity.getSupportFragmentManager());
                return map[0] != null && map[0].isResumed();
            }
        });
        final boolean was3d = AppSettings.locationSettings.mapPrefs.isPerspective3d();
        SwitchSettingsAdapter list = (SwitchSettingsAdapter) map[0].adapter;
        for (int i = 0; i < list.getCount(); i++) {
            Object entry = list.getItem(i);
            if (entry instanceof SwitchEntry && ((SwitchEntry) entry).getEntryId() == R.string.map_settings_3d_perspective_lbl) {
                list.onSwitchChanged(entry, !was3d);
            }
        }
        StartedApp.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return RecordingRenderer.sent("Map.Set {perspective3d:" + (was3d ? "no" : "yes") + "}");
            }
        });
        assertTrue(AppSettings.locationSettings.mapPrefs.isPerspective3d() != was3d);
    }
}
