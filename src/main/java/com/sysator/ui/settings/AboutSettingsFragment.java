/*
 * Builds the legal-terms list screen. getHeaderChild supplies a SwitchSettingsAdapter wired to a
 * LegalItemListener, and onItemAdded fills it with text entries whose ids are their own label
 * string resources. When an entry is clicked, the listener calls back openLegalDocument with a
 * title, URL and tracking screen. The document opens in a WebLoginFragment only while the network
 * monitor reports a connection; otherwise the map activity shows its network error instead.
 */
package com.sysator.ui.settings;

import android.widget.BaseAdapter;

import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.common.fragments.WebLoginFragment;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;
import com.sysator.ui.settings.views.list.adapter.TextEntry;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;
import com.sysator.ui.widgets.pane.PaneType;

public class AboutSettingsFragment extends AdapterListFragment {

	@Override
	protected final void setupActionBar() {
		showActionBarTitleRes(R.string.about_settings_legal_terms_header, 0);
	}

	@Override
	protected final int getDefaultOffset() {
		return PaneType.DEFAULT;
	}

	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {
		// Entries are added only to an empty adapter, so a later call on a filled adapter adds no
		// duplicates.
		if (adapter.isEmpty()) {

			// The entry id and the label use the same string resource; LegalItemListener compares
			// the id against these resources to pick the URL.
			final TextEntry legalItem0 = new TextEntry(R.string.about_settings_eula_btn, getResources().getString(R.string.about_settings_eula_btn));
			((SwitchSettingsAdapter) adapter).addEntry(legalItem0);

			final TextEntry legalItem2 = new TextEntry(R.string.about_settings_privacy_policy_btn, getResources().getString(R.string.about_settings_privacy_policy_btn));
			((SwitchSettingsAdapter) adapter).addEntry(legalItem2);

			// The online-services terms entry appears only when online services are available, so
			// the list holds three or four entries.
			if (AppSettings.navigationSettings.onlineServices.isAvailable()) {

				final TextEntry legalItem1 =
						new TextEntry(R.string.about_settings_online_services_eula_btn, getResources().getString(R.string.about_settings_online_services_eula_btn));
				((SwitchSettingsAdapter) adapter).addEntry(legalItem1);
			}

			final TextEntry legalItem2a = new TextEntry(R.string.about_settings_legal_notices_btn, getResources().getString(R.string.about_settings_legal_notices_btn));
			((SwitchSettingsAdapter) adapter).addEntry(legalItem2a);

		}
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		return new SwitchSettingsAdapter(new LegalItemListener(this), new SwitchButtonColors(new SwitchHandleColors()));
	}

	/**
	 * titleRes is resolved to text here before it goes into the fragment arguments, together with
	 * the URL and tracking screen.
	 */
	public final void openLegalDocument(final int titleRes, final String url, final TrackingScreen trackingScreenType) {
		if (NetworkStateMonitor.instance.isConnected()) {
			showFragment(WebLoginFragment.class, WebLoginFragment.createArgumentsWithScreen(getString(titleRes), url, trackingScreenType));
		} else {
			Application.getMapActivity().showNetworkError();
		}
	}

	@Override
	protected final TrackingScreen getScreenType() {
		return TrackingScreen.SETTINGS_ABOUT_LEGAL_TERMS;
	}

}
