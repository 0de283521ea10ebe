/*
 * Shows settings for one connected social provider: a sign-out row and, when the provider supports
 * it, a default-sharing switch, and applies clicks to the provider. onCreate reads the provider
 * from the arguments and builds the header text. getHeaderChild creates the SocialRowFactory
 * adapter and its click listener, and onItemAdded fills that adapter with rows. Switch clicks set
 * capabilities by entry id; the sign-out row clears cookies, logs out and closes the screen.
 */
package com.sysator.ui.social;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.BaseAdapter;

import com.sysator.common.connectors.ConnectorCapability;
import com.sysator.common.connectors.OAuthProvider;
import com.sysator.common.connectors.ProviderType;
import com.sysator.common.connectors.SearchProvider;
import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.AdapterListFragment;
import com.sysator.ui.settings.model.SettingsEntry;
import com.sysator.ui.settings.model.SettingsItem;
import com.sysator.ui.settings.views.list.adapter.SettingsItemListener;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.social.feed.SocialRowFactory;
import com.sysator.ui.widgets.buttons.SwitchButtonColors;
import com.sysator.ui.widgets.buttons.SwitchHandleColors;

public class SocialSettingsFragment extends AdapterListFragment {
	ProviderType connectorType;
	/**
	 * Stays empty when no arguments were given; setupActionBar uses it as the title.
	 */
	private String header = "";

	public static Bundle newArguments(final ProviderType connectorType) {

		final Bundle args = new Bundle();
		args.putString("CONNECTOR", connectorType.name());
		return args;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			connectorType = ProviderType.valueOf(getArguments().getString(
					"CONNECTOR"));
			// Puts the provider's display name into the header template string.
			header = String.format(
					getActivity().getResources().getString(
							R.string.social_networks_settings_header),
					getActivity()
							.getResources()
							.getString(
									SearchProviderRegistry
											.getProvider(connectorType)
											.getNameResId()));

		}
	}

	@Override
	protected final void setupActionBar() {
		setTitle(header, 0);
	}

	@Override
	public final void goBack() {
		dismiss();
		// Going back returns an empty bundle, which marks that nothing changed.
		returnResult(new Bundle());
	}

	@Override
	protected final void onItemAdded(final BaseAdapter adapter) {
		((SocialRowFactory) adapter).clearEntries();
		SearchProvider provider = SearchProviderRegistry
				.getProvider(connectorType);
		SettingsItem entry = new SettingsItem(connectorType.ordinal(),
				provider.getWidgetIcon1x1(), true);
		OAuthProvider oauthProvider = provider.getAuthProvider();
		entry.setDefaultIcon();
		entry.setTitle(getActivity().getResources().getString(
				R.string.social_networks_sign_out_btn));
		// The subtitle and detail text come straight from the OAuth provider's callback and
		// user-info URLs.
		entry.setSubtitle(oauthProvider.getCallbackUrl());
		entry.setDetailAndImage(oauthProvider.getUserInfoUrl(),
				provider.getAuthProvider().getLoginUri());
		((SocialRowFactory) adapter).addEntry(entry);
		// The switch is added only when the option is supported, and it starts checked if the
		// capability is already set.
		if (provider.supportsOption((ConnectorCapability.DEFAULT_SHARING))) {
			final SwitchEntry settingsEntry = new SwitchEntry(
					2131100438L, getResources().getString(
							R.string.social_networks_settings_default_sharing_lbl));
			settingsEntry.setChecked(provider.hasCapability((ConnectorCapability.DEFAULT_SHARING)));
			((SocialRowFactory) adapter).addEntry(settingsEntry);
		}
		// The list is refreshed once, after all rows have been added.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final BaseAdapter getHeaderChild() {
		final int columnWidth = MenuButtonFactory
				.getStyleDimension(R.attr.two_columns_width);
		getActivity();
		final SettingsItemListener listener = new SettingsItemListener() {

			@Override
			public void onEntryClick(SettingsEntry settingsEntry) {
				if (settingsEntry != null) {
					SearchProvider provider = SearchProviderRegistry
							.getProvider(connectorType);
					if (settingsEntry instanceof SwitchEntry) {
						SwitchEntry entry = (SwitchEntry) settingsEntry;
						// The id matched here is not added by onItemAdded; the other id matches
						// the default-sharing switch created there.
						if (entry.getEntryId() == 2131100437L) {
							provider.setCapability(ConnectorCapability.AUTO_SHARING,
									entry.isChecked());
						} else if (entry.getEntryId() == 2131100438L) {
							provider.setCapability(ConnectorCapability.DEFAULT_SHARING,
									entry.isChecked());
						}
					} else if (settingsEntry instanceof SettingsItem) {
						// Sign out: clear the web session and the stored authorization
						CookieSyncManager.createInstance(getActivity());
						CookieManager.getInstance().removeAllCookie();
						// Logout runs only for providers that require auth and have an auth
						// provider; the cookies are cleared regardless.
						if (provider != null && provider.requiresAuth()) {
							OAuthProvider authProvider = provider
									.getAuthProvider();
							if (authProvider != null) {
								authProvider.logout();
							}
						}
						dismiss();
						dismissWithResult();
					}
				}
			}
		};
		final SwitchHandleColors handleColors = new SwitchHandleColors();
		SwitchButtonColors buttonColors = new SwitchButtonColors(handleColors);

		// The column width comes from the theme's two-column attribute.
		return new SocialRowFactory(columnWidth, listener, buttonColors);

	}

}
