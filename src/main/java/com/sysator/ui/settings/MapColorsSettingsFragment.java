/*
 * Lets the user pick the map theme: automatic, night or day. onCreate loads the stored colour into
 * both currentMapColor and savedMapColor, and onItemAdded builds three selectable rows with the
 * current one pre-selected. When a row is chosen, MapColorListener, supplied through
 * getHeaderChild, updates those two fields and calls applyMapColor to change the live map.
 */
package com.sysator.ui.settings;

import android.os.Bundle;
import android.widget.BaseAdapter;

import com.sysator.common.services.cor3.model.ThemeMode;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.lists.adapters.SelectableListAdapter;
import com.sysator.ui.common.lists.items.SelectableListItem;
import com.sysator.ui.widgets.pane.PaneType;

import java.util.ArrayList;

@SuppressWarnings("boxing")
public class MapColorsSettingsFragment extends AdapterListFragment {
	/**
	 * The theme most recently chosen; MapColorListener writes it, and it can differ from
	 * savedMapColor when storing the choice did not take.
	 */
	ThemeMode currentMapColor;
	/**
	 * The theme last stored successfully; it is compared with currentMapColor so an unchanged
	 * choice is not applied again.
	 */
	ThemeMode savedMapColor;

	// lets the selection listener reach the inherited map service
	static void applyMapColor(final MapColorsSettingsFragment fragment, final ThemeMode mapColor) {
		fragment.mapService.setTheme(mapColor);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		currentMapColor = ThemeMode.fromString(AppSettings.locationSettings.mapPrefs.getMapColor());
		savedMapColor = currentMapColor;
	}

	@Override
	protected final void setupActionBar() {
		showActionBarTitleRes(R.string.map_settings_map_colors_header, 0);
	}

	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {
		ArrayList<SelectableListItem> items = new ArrayList<SelectableListItem>();

		// Each row's id and label are the same string resource, which MapColorListener matches to
		// a ThemeMode. If currentMapColor equals none of the three modes, no row starts out
		// selected.
		items.add(new SelectableListItem(R.string.map_settings_map_colors_automatic_lbl, R.string.map_settings_map_colors_automatic_lbl, currentMapColor == ThemeMode.AUTOMATIC));
		items.add(new SelectableListItem(R.string.map_settings_map_colors_night_lbl, R.string.map_settings_map_colors_night_lbl, currentMapColor == ThemeMode.NIGHT));
		items.add(new SelectableListItem(R.string.map_settings_map_colors_day_lbl, R.string.map_settings_map_colors_day_lbl, currentMapColor == ThemeMode.DAY));

		for (SelectableListItem item : items) {
			if (item != null) {
				item.markSelectable();
				((SelectableListAdapter) adapter).addItem(item);
			}
		}
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		return new SelectableListAdapter(new MapColorListener(this));
	}

	@Override
	protected final int getDefaultOffset() {
		return PaneType.DEFAULT;
	}

}
