/*
 * Decides whether a map-colour row may become selected, and applies the choice while deciding. It
 * sets the fragment's current theme mode from the row id. If that mode differs from the saved one,
 * it logs the event, sets the map theme and stores the lowercase name in preferences.
 */
package com.sysator.ui.settings;

import com.sysator.common.services.cor3.model.ThemeMode;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.lists.adapters.ItemSelectionListener2;
import com.sysator.ui.common.lists.items.SelectableListItem;

import java.util.Locale;

final class MapColorListener implements ItemSelectionListener2 {
	private final MapColorsSettingsFragment owner;

	MapColorListener(MapColorsSettingsFragment ownerFragment) {
		owner = ownerFragment;
	}

	@Override
	public final boolean canSelect(final SelectableListItem item) {
		final int tag = Long.valueOf(item.getItemId()).intValue();

		if (tag == R.string.map_settings_map_colors_automatic_lbl) {
			owner.currentMapColor = ThemeMode.AUTOMATIC;
		} else if (tag == R.string.map_settings_map_colors_night_lbl) {
			owner.currentMapColor = ThemeMode.NIGHT;
		} else if (tag == R.string.map_settings_map_colors_day_lbl) {
			owner.currentMapColor = ThemeMode.DAY;
		}

		// Picking the colour that is already saved returns false, with no log and no re-apply. The
		// selection is accepted, and savedMapColor moves, only when reading the preference back
		// gives the same string; for example, choosing night while day is saved writes "night".
		if (owner.currentMapColor != owner.savedMapColor) {
			final String color = owner.currentMapColor.name().toLowerCase(Locale.ENGLISH);

			owner.eventTracker.logEvent(color);

			MapColorsSettingsFragment.applyMapColor(owner, owner.currentMapColor);
			AppSettings.locationSettings.mapPrefs.setMapColor(color);

			if (AppSettings.locationSettings.mapPrefs.getMapColor().equals(color)) {
				owner.savedMapColor = owner.currentMapColor;
				return true;
			}
		}

		return false;
	}
}
