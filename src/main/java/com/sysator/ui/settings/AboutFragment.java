/*
 * Shows a short about list and opens the screen that matches a tapped row. getHeaderChild supplies
 * the adapter and its click listener, and onItemAdded fills that adapter with the version and
 * legal-terms rows, so the ids the listener compares against must match the ids those rows are
 * built with.
 */
package com.sysator.ui.settings;

import com.sysator.mi9.settings.ServerConfig;
import android.os.Bundle;
import android.widget.BaseAdapter;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.EventType;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;
import com.sysator.ui.settings.views.list.adapter.TextEntry;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;

public class AboutFragment extends AdapterListFragment {


	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {

		SwitchSettingsAdapter sAdapter = (SwitchSettingsAdapter) adapter;
		// Rows are added only while the adapter is empty, so a repeated call does not append the
		// two rows a second time.
		if (sAdapter.isEmpty()) {
			sAdapter.addEntry(new TextEntry(R.string.about_settings_version_btn, getResources().getString(R.string.about_settings_version_btn)));
			sAdapter.addEntry(new TextEntry(R.string.about_settings_legal_terms_btn, getResources().getString(R.string.about_settings_legal_terms_btn)));
		}
	}


	@Override
	protected final BaseAdapter getHeaderChild() {

		final SettingsItemListener changeListener = new SettingsItemListener() {
			@Override
			public void onEntryClick(SettingsEntry entry) {
				// Each row's id is the string resource id it was created with, held as a long;
				// narrowing it to int lets it be compared with the R.string constants, so the row
				// built with about_settings_version_btn opens VersionInfoFragment.
				int EntryId = Long.valueOf(entry.getEntryId()).intValue();
				if (EntryId == R.string.about_settings_version_btn) {
					showFragment(VersionInfoFragment.class);
				} else if (EntryId == R.string.about_settings_legal_terms_btn) {
					showFragment(AboutSettingsFragment.class);
				} else if (EntryId == R.string.mappy_about_settings_help_btn) {
					// The help page opens in a web view only when the monitor reports a
					// connection, and the tracking event is sent only on that path; otherwise the
					// network error is shown.
					if (NetworkStateMonitor.instance.isConnected()) {
						Bundle args = WebLoginFragment.createArguments(getString(R.string.mappy_about_settings_help_header), ServerConfig.getHelpUrl());
						Tracker2.dispatch(EventType.HELP_PARTNER_CLICK, null);
						showFragment(WebLoginFragment.class, args);

					} else {
						Application.getMapActivity();
						Cor3MapActivity.showNetworkError();
					}
				} else if (EntryId == R.string.mappy_contact_lbl) {
					showFragment(ContactFragment.class);

				}
			}
		};
		return new SwitchSettingsAdapter(changeListener, new SwitchButtonColors(new SwitchHandleColors()));
	}

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.SETTINGS_ABOUT;
	}

}
