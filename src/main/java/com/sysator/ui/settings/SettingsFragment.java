/*
 * Hosts the settings sections as horizontal tabs. createTabs lists the general, map, alerts and
 * about tabs, with accounts between general and map when online services are available.
 * createArguments stores the requested SettingsSection, and onCreate turns it into the starting
 * tab index before the base class is created. selectSection later switches tabs through the same
 * lookup.
 */
package com.sysator.ui.settings;

import android.os.Bundle;

import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.common.tabs.TabItem;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;
import com.sysator.ui.widgets.pane.PaneType;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends HorizontalTabFragment {

	private static final MenuButtonStyle settingsMenuItem = new MenuButtonStyle(R.drawable.selector_settings_menu_button, R.drawable.selector_settings_menu_button_text);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// activeTab is set before super.onCreate so the base class starts on that tab.
		// getArguments must not be null here, but the section inside it may be, which gives tab 0.
		activeTab = findSectionIndex((SettingsSection) getArguments().getSerializable("firstFragment"));

		super.onCreate(savedInstanceState);
	}

	/**
	 * Rebuilds the list with createTabs and returns the position of the tab whose fragment class
	 * matches the section. When online services are off, ACCOUNTS has no tab and falls back to 0;
	 * MAP gives index 2 with the accounts tab and 1 without it.
	 */
	private int findSectionIndex(SettingsSection section) {

		int index = 0;

		if (section != null) {
			for (TabItem item : createTabs()) {
				if (item.getFragmentClass().equals(section.fragmentClass)) {
					return index;
				}
				index++;
			}
		}

		return 0;
	}

	@Override
	protected final void setupActionBar() {
		showActionBarTitleRes(R.string.settings_header, R.attr.settings_icon);
	}

	@Override
	protected final MenuButtonStyle getMenuButtonStyle() {
		return settingsMenuItem;
	}

	@Override
	protected final boolean hasTabIcons() {
		return true;
	}

	@Override
	protected final List<TabItem> createTabs() {
		List<TabItem> items = new ArrayList<TabItem>();

		items.add(new TabItem(GeneralSettingsFragment.class, R.string.general_settings_btn, R.attr.settings_icon));

		if (AppSettings.navigationSettings.onlineServices.isAvailable()) {
			items.add(new TabItem(AccountsFragment.class, R.string.accounts_settings_btn, R.attr.social_net_icon));
		}
		items.add(new TabItem(MapSettingsFragment.class, R.string.map_settings_btn, R.attr.maps_icon));
		items.add(new TabItem(AlertsFragment.class, R.string.alerts_settings_btn, R.attr.alerts_icon));
		items.add(new TabItem(AboutFragment.class, R.string.about_settings_btn, R.attr.about_icon));

		return items;
	}

	@Override
	protected final int getDefaultOffset() {
		return PaneType.DEFAULT;
	}

	@Override
	public final int getContentResId() {
		return 0;
	}

	public static Bundle createArguments(SettingsSection section) {
		final Bundle arguments = new Bundle();
		arguments.putSerializable("firstFragment", section);
		return arguments;
	}

	public final void selectSection(final SettingsSection section) {
		selectTab(findSectionIndex(section));
	}
}
