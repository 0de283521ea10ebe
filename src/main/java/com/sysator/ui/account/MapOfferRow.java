/*
 * Holds one offer list row: title, optional subtitle, left icon attribute and an untyped payload,
 * with the right-hand info icon fixed to one theme attribute.
 */
package com.sysator.ui.account;

import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.settings.model.SettingsEntry;

final class MapOfferRow extends SettingsEntry {
	final String title;
	final String subtitle;
	final int icon;
	final int infoIcon;
	final Object payload;

	public MapOfferRow(long entryId, String title, String subtitle, int icon, Object payload) {
		super(entryId);
		this.title = title;
		this.subtitle = subtitle;
		this.icon = icon;
		this.payload = payload;
		this.infoIcon = R.attr.more_info_icon;
	}
}
