/*
 * Shows the map settings list. It holds a text row for the map colour that opens
 * MapColorsSettingsFragment, switches for 3D perspective, auto zoom and 3D buildings, and a
 * traffic switch when traffic features are available. getHeaderChild keeps the adapter it creates,
 * so show can clear it and rebuild the rows from the current preferences each time the screen is
 * shown again, for example after a colour change. MapSettingsItemListener handles clicks and calls
 * the setters here, which pass the change to the map service.
 */
package com.sysator.ui.settings;

import android.widget.BaseAdapter;

import com.sysator.common.services.cor3.model.MapFeature;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.cor3.model.ThemeMode;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;
import com.sysator.ui.settings.views.list.adapter.TextEntry;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;

public class MapSettingsFragment extends AdapterListFragment {

	/**
	 * The adapter made by getHeaderChild; it stays null until then, and show skips the rebuild
	 * while it is null.
	 */
	private SwitchSettingsAdapter adapter3 = null;

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.SETTINGS_MAP;
	}

	@Override
	public final void show() {
		super.show();

		if (adapter3 != null) {
			// Clearing first keeps the rows from doubling, because onItemAdded appends without
			// checking whether the adapter is empty.
			adapter3.clearEntries();
			onItemAdded(adapter3);
		}
	}

	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {

		// The summary under the colour row falls back to the automatic label for any mode other
		// than day or night.
		final ThemeMode mapColor = ThemeMode.fromString(AppSettings.locationSettings.mapPrefs.getMapColor());

		int text = 0;

		if (mapColor == ThemeMode.DAY) {
			text = R.string.map_settings_map_colors_day_lbl;
		} else if (mapColor == ThemeMode.NIGHT) {
			text = R.string.map_settings_map_colors_night_lbl;
		} else {
			text = R.string.map_settings_map_colors_automatic_lbl;
		}

		// The colour row shows its title with the current colour as second text, and is identified
		// by the title's resource id.
		final TextEntry itemDeviceId = new TextEntry(R.string.map_settings_map_colors_btn, getResources().getString(R.string.map_settings_map_colors_btn), getResources()
				.getString(text));
		((SwitchSettingsAdapter) adapter).addEntry(itemDeviceId);

		final SwitchEntry item2 = new SwitchEntry(R.string.map_settings_3d_perspective_lbl, getResources().getString(R.string.map_settings_3d_perspective_lbl));
		item2.setChecked(AppSettings.locationSettings.mapPrefs.isPerspective3d());
		((SwitchSettingsAdapter) adapter).addEntry(item2);

		final SwitchEntry item2x = new SwitchEntry(R.string.map_settings_auto_zoom_lbl, getResources().getString(R.string.map_settings_auto_zoom_lbl));
		item2x.setChecked(AppSettings.locationSettings.mapPrefs.isAutoZoom());
		((SwitchSettingsAdapter) adapter).addEntry(item2x);

		final SwitchEntry item3 = new SwitchEntry(R.string.map_settings_3d_buildings_lbl, getResources().getString(R.string.map_settings_3d_buildings_lbl));
		item3.setChecked(AppSettings.locationSettings.mapPrefs.isBuildings3d());
		((SwitchSettingsAdapter) adapter).addEntry(item3);

		// The traffic switch shows the stored visibility but is disabled while online traffic is
		// off.
		if (AppSettings.navigationSettings.trafficFeatures.isAvailable()) {
			final SwitchEntry trafficVis = new SwitchEntry(R.string.mappy_settings_map_show_traffic_lbl, getResources().getString(R.string.mappy_settings_map_show_traffic_lbl));
			trafficVis.setChecked(AppSettings.displaySettings.isTrafficVisible());
			trafficVis.setEnabled(AppSettings.locationSettings.onlineTraffic.get());
			((SwitchSettingsAdapter) adapter).addEntry(trafficVis);
		}

		// Needed because show rebuilds the rows of an adapter already attached to the list, so the
		// list must redraw.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		adapter3 = new SwitchSettingsAdapter(new MapSettingsItemListener(this), new SwitchButtonColors(new SwitchHandleColors()));

		return adapter3;
	}

	/**
	 * This changes only the live map; MapSettingsItemListener stores the preference separately.
	 */
	public final void setPerspective3d(final boolean use3d) {
		mapService.setFeatureEnabled(MapFeature.perspective3d, use3d);
	}

	public final void setBuildings3d(final boolean use3d) {
		mapService.setFeatureEnabled(MapFeature.buildings3d, use3d);
	}

	public final void setAutoZoom(final boolean useAutoZoom) {
		mapService.setFeatureEnabled(MapFeature.autozoom, useAutoZoom);
	}

}
