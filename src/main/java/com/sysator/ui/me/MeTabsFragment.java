/*
 * Shows the user's products area as a horizontal tab host with two text-only tabs, a product list
 * and then a restore screen. The tabs use the options-menu button style and open at the default
 * pane offset.
 */
package com.sysator.ui.me;

import com.sysator.common.services.cor3.client.TrafficManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.common.tabs.TabItem;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;
import com.sysator.ui.widgets.pane.PaneType;

import java.util.ArrayList;
import java.util.List;

public class MeTabsFragment extends HorizontalTabFragment {
	private static final MenuButtonStyle menuStyle = new MenuButtonStyle(R.drawable.selector_horizontal_me_options_menu_button, R.color.selector_horizontal_me_options_menu_button_text);

	@Override
	protected final MenuButtonStyle getMenuButtonStyle() {
		return MeTabsFragment.menuStyle;
	}

	@Override
	protected final List<TabItem> createTabs() {
		List<TabItem> tabEntries = new ArrayList<TabItem>();
		tabEntries.add(new TabItem(MyProductsFragment.class, R.string.my_products_products_btn));
		tabEntries.add(new TabItem(RestoreFragment.class, R.string.my_products_restore_btn));

		return tabEntries;
	}

	@Override
	protected final boolean hasTabIcons() {
		return false;
	}

	@Override
	public final int getDefaultOffset() {
		return PaneType.DEFAULT;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, after the base class start, so updateGpsFollow(true) is applied
		// again each time the tabs return.
		TrafficManager.instance.updateGpsFollow(true);
	}
}
