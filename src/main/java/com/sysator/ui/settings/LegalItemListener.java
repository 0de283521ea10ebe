/*
 * Maps a click on a legal entry to a document. The entry id, set to the label's string resource by
 * AboutSettingsFragment, selects which SessionManager service URL, header title and tracking
 * screen go to the owner's openLegalDocument. An id that matches none of the four resources does
 * nothing.
 */
package com.sysator.ui.settings;

import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;

final class LegalItemListener implements SettingsItemListener {
	private final AboutSettingsFragment owner;

	LegalItemListener(AboutSettingsFragment ownerFragment) {
		owner = ownerFragment;
	}

	@Override
	public final void onEntryClick(final SettingsEntry entry) {
		// Entry ids are longs, and narrowing them to int loses nothing because they were set from
		// int resource ids.
		final int tag = Long.valueOf(entry.getEntryId()).intValue();
		if (tag == R.string.about_settings_eula_btn) {
			final String url = SessionManager.getPrimaryServiceUrl();
			owner.openLegalDocument(R.string.about_settings_eula_header, url, TrackingScreen.SETTINGS_ABOUT_LEGAL_TERMS_TERMS_CONDITIONS);

		} else if (tag == R.string.about_settings_privacy_policy_btn) {
			final String url = SessionManager.getQuaternaryServiceUrl();
			owner.openLegalDocument(R.string.about_settings_privacy_policy_header, url, TrackingScreen.SETTINGS_ABOUT_LEGAL_TERMS_PRIVACY_POLICY);
		} else if (tag == R.string.about_settings_online_services_eula_btn) {
			final String url = SessionManager.getSecondaryServiceUrl();
			owner.openLegalDocument(R.string.about_settings_online_services_eula_header, url, TrackingScreen.SETTINGS_ABOUT_LEGAL_TERMS_TC_ONLINE_SERVICES);
		} else if (tag == R.string.about_settings_legal_notices_btn) {
			final String url = SessionManager.getTertiaryServiceUrl();
			owner.openLegalDocument(R.string.about_settings_legal_notices_header, url, TrackingScreen.SETTINGS_ABOUT_LEGAL_TERMS_LEGAL_NOTICES);
		}
	}
}
