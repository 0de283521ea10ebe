/*
 * Reacts to clicks on map settings rows by entry type and id. For each of the three map-feature
 * switches it logs the new state, applies it through the owner fragment and then saves it to map
 * preferences. The traffic switch only changes TrafficManager visibility, and the colour text row
 * opens MapColorsSettingsFragment.
 */
package com.sysator.ui.settings;

import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.TextEntry;

final class MapSettingsItemListener implements SettingsItemListener {
	private final MapSettingsFragment owner;

	MapSettingsItemListener(MapSettingsFragment ownerFragment) {
		owner = ownerFragment;
	}

	@Override
	public final void onEntryClick(final SettingsEntry entry) {
		final int tag = Long.valueOf(entry.getEntryId()).intValue();

		if (entry instanceof SwitchEntry) {
			final SwitchEntry switchItem = (SwitchEntry) entry;
			if (tag == R.string.map_settings_3d_perspective_lbl) {

				// All three steps read isChecked(), so the log, the live map and the stored
				// preference get the same value.
				owner.eventTracker.logFlag("<3d_perspective>", switchItem.isChecked());
				owner.setPerspective3d(switchItem.isChecked());
				AppSettings.locationSettings.mapPrefs.setPerspective3d(switchItem.isChecked());

			} else if (tag == R.string.map_settings_auto_zoom_lbl) {

				owner.eventTracker.logFlag("<auto_zoom>", switchItem.isChecked());
				owner.setAutoZoom(switchItem.isChecked());
				AppSettings.locationSettings.mapPrefs.setAutoZoom(switchItem.isChecked());

			} else if (tag == R.string.map_settings_3d_buildings_lbl) {

				owner.eventTracker.logFlag("<3d_buildings>", switchItem.isChecked());
				owner.setBuildings3d(switchItem.isChecked());
				AppSettings.locationSettings.mapPrefs.setBuildings3d(switchItem.isChecked());

			} else if (tag == R.string.mappy_settings_map_show_traffic_lbl) {
				// Unlike the other switches, the traffic state is not written to AppSettings here.
				TrafficManager.instance.setVisible(switchItem.isChecked());
			}
		} else if (entry instanceof TextEntry) {
			if (tag == R.string.map_settings_map_colors_btn) {
				owner.showFragment(MapColorsSettingsFragment.class);
			}
		}

	}
}
