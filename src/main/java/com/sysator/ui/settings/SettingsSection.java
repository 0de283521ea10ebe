/*
 * Names each settings tab by the fragment class it shows; SettingsFragment matches fragmentClass
 * against its tab list to find the tab index.
 */
package com.sysator.ui.settings;

import com.sysator.ui.common.fragments.NavigableFragment;

public enum SettingsSection {
	GENERAL(GeneralSettingsFragment.class), ACCOUNTS(AccountsFragment.class), MAP(MapSettingsFragment.class), ALERTS(AlertsFragment.class), ABOUT(AboutFragment.class);

	final Class<? extends NavigableFragment> fragmentClass;

	private SettingsSection(Class<? extends NavigableFragment> fragmentClass) {
		this.fragmentClass = fragmentClass;
	}

}
