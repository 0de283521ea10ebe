/*
 * Abstract host that shows a horizontal menu of tabs and swaps one child fragment per tab in a
 * container below the menu. Subclasses supply the tab list, the icon mode and the button style.
 * show() rebuilds the menu from createTabs(), hides every non-active child and then calls showTab
 * for the active one. showTab reuses the child tagged for that index or creates one from the tab's
 * class, hiding the previous tab in the same transaction. activeTab and the container id survive
 * recreation through the saved state, and a host nested in another HorizontalTabFragment reports
 * its selected page to the parent's adapter.
 */
package com.sysator.ui.common.tabs;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.sysator.common.base.DebugTrace;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.ActionBarFragment;
import com.sysator.ui.common.fragments.NavigableFragment;
import com.sysator.ui.menu.horizontal.DefaultButtonFactory;
import com.sysator.ui.menu.horizontal.HorizontalMenu;
import com.sysator.ui.menu.horizontal.HorizontalMenuAdapter;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;
import com.sysator.ui.menu.horizontal.MenuButtonType;
import com.sysator.ui.menu.horizontal.MenuItem;
import com.sysator.ui.menu.non_instantiable.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal menu driver for tab-like navigation
 */
public abstract class HorizontalTabFragment extends ActionBarFragment {

	/**
	 * Protected because a nested child host reaches the parent's adapter through it in
	 * notifyParentTab.
	 */
	protected HorizontalMenu menu = null;
	private View background;

	/**
	 * Null until rebuildMenu runs from show(), and replaced on each rebuild.
	 */
	protected List<TabItem> tabs;

	/**
	 * Index into tabs, defaulting to the first tab and kept across recreation.
	 */
	protected int activeTab = 0;

	private ViewGroup container;
	/**
	 * Zero means no id has been assigned yet.
	 */
	private int fragmentHolderId = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			activeTab = savedInstanceState.getInt(KEY_ACTIVE_FRAGMENT, activeTab);
			fragmentHolderId = savedInstanceState.getInt(KEY_FRAGMENT_ID, fragmentHolderId);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		View bodyRootView = inflater.inflate(R.layout.linear_layout_horizontal_menu, getBodyContainer(), true);
		background = bodyRootView.findViewById(R.id.horizontal_menu_background);
		menu = (HorizontalMenu) bodyRootView.findViewById(R.id.horizontal_menu_options);
		this.container = (ViewGroup) bodyRootView.findViewById(R.id.frame_layout_container);

		// The id is generated once and reused after recreation, because the fragment manager
		// reattaches restored children to the container id they were added under.
		if (fragmentHolderId == 0) {
			fragmentHolderId = NavigableFragment.nextFragmentId();
		}
		this.container.setId(fragmentHolderId);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layoutParams.addRule(RelativeLayout.BELOW, R.id.horizontal_menu_background);
		this.container.setLayoutParams(layoutParams);

		getBodyContainer().setBackgroundColor(Color.TRANSPARENT);

		return view;
	}

	public final ActionBarFragment getCurrentFragment() {
		// Returns null when no child exists yet for the active tab, and assumes every child is an
		// ActionBarFragment.
		return (ActionBarFragment) getChildFragmentManager().findFragmentByTag(tabTag(activeTab));
	}

	public void selectTab(final int index) {
		// Ignored when the tab is already active or the host is not resumed.
		if (index != activeTab && isResumed()) {
			showTab(index);
		}
	}

	@Nullable
	private Integer getMenuBackgroundColor() {
		// Text-only tabs get the submenu background color, while icon tabs leave the menu color
		// unchanged.
		return hasTabIcons() ? null : getActivity().getResources().getColor(R.color.ME_SUBMENU_BACKGROUND);
	}

	protected abstract List<TabItem> createTabs();

	@Nullable
	private ActionBarFragment createFragment(final int index) {
		// An out-of-range index or a null item gives null. Reflection needs a public no-argument
		// constructor, and its failures are logged and also give null, in which case showTab
		// changes no fragments.
		if (0 <= index && index < tabs.size() && tabs.get(index) != null) {
			try {
				return tabs.get(index).getFragmentClass().newInstance();
			} catch (java.lang.InstantiationException | IllegalAccessException e) {
				DebugTrace.logException("Exceptions", e);
			}
		}
		return null;
	}

	protected abstract boolean hasTabIcons();

	@Override
	protected final void trackScreen() {
	}

	private void showTab(final int index) {
		// The menu highlight moves before the fragment lookup, so a tab whose fragment cannot be
		// created is highlighted while activeTab stays unchanged.
		menu.setSelectedItem(menu.getMenuItem(index));
		menu.setSelectedPosition(index);
		menu.scrollToPosition(index);

		final FragmentManager fragmentManager = getChildFragmentManager();
		boolean newFragment = false;
		ActionBarFragment fragment = (ActionBarFragment) fragmentManager.findFragmentByTag(tabTag(index));
		if (fragment == null) {
			fragment = createFragment(index);
			newFragment = true;
		}
		if (fragment != null) {
			final ActionBarFragment oldFragment = (ActionBarFragment) fragmentManager.findFragmentByTag(tabTag(activeTab));
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			// Happens when show() re-shows the active tab. A hidden child is made visible again,
			// and the child's show() runs only if it is resumed.
			if (oldFragment == fragment) {
				if (fragment.isResumed()) {
					if (!fragment.isVisible()) {
						// the fragment was hidden, show it again
						transaction.show(fragment).commit();
					}
					fragment.show();
				}
				notifyParentTab();
			} else {
				if (oldFragment != null) {
					// The previous tab is told it is hidden before the same transaction hides it.
					oldFragment.onSheetHidden();
					transaction.hide(oldFragment);
				}

				activeTab = index;
				if (newFragment) {
					// The child is added under tabTag(index) so later lookups find it, and it gets
					// arguments only when createArguments returns some.
					final Bundle arguments = createArguments(index, fragment.getClass());
					if (arguments != null) {
						fragment.setArguments(arguments);
					}
					transaction.add(fragmentHolderId, fragment, tabTag(index));
				} else {
					transaction.show(fragment);
					if (fragment.isResumed()) {
						fragment.show();
					}
				}
				transaction.commit();
				activeTab = index;
				notifyParentTab();
			}
		}
	}

	/**
	 * Reports the page as tab plus one, so activeTab 0 selects page 1 in the parent's adapter.
	 */
	private void notifyParentTab() {
		if (getParentFragment() != null && getParentFragment() instanceof HorizontalTabFragment) {
			final HorizontalTabFragment parent = (HorizontalTabFragment) getParentFragment();
			final int tab = activeTab;
			final HorizontalMenuAdapter parentAdapter = (HorizontalMenuAdapter) parent.menu.getMenuAdapter();
			parentAdapter.setSelectedPage(tab + 1);
		}
	}

	/**
	 * rebuildMenu runs first so tabs is set before the loop. On the first show the active tab has
	 * no child, so both lookups in showTab return null and the else branch adds the new fragment.
	 */
	@Override
	public void show() {
		super.show();
		rebuildMenu();

		if (tabs != null) {
			final FragmentManager fragmentManager = getChildFragmentManager();
			final FragmentTransaction transaction = fragmentManager.beginTransaction();
			for (int i = 0; i < tabs.size(); i++) {
				// Skipping the active tab avoids hiding it here only to show it again in showTab.
				if (i == activeTab) {
					continue;
				}
				final Fragment oldFragment = fragmentManager.findFragmentByTag(tabTag(i));
				if (oldFragment != null) {
					transaction.hide(oldFragment);
				}
			}

			transaction.commit();
		}
		showTab(activeTab);
	}

	@Override
	public final void onSheetShown() {
		super.onSheetShown();
		container.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * One tag per index within the child fragment manager, for example index 2 gives "M2".
	 */
	protected static String tabTag(final int index) {
		return "M" + index;
	}

	@Nullable
	protected Bundle createArguments(final int index, @NonNull final Class<? extends ActionBarFragment> fragmentClass) {
		return null;
	}

	private static final String KEY_FRAGMENT_ID = "fragmentHolderId";
	private static final String KEY_ACTIVE_FRAGMENT = "activeFragment";

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(KEY_ACTIVE_FRAGMENT, activeTab);
		outState.putInt(KEY_FRAGMENT_ID, fragmentHolderId);
	}

	/**
	 * Each menu item's id is its position in tabs. i++ is evaluated before the icon lookup, so an
	 * item that fails is skipped but later ids still match their tab positions, which the click
	 * handler relies on.
	 */
	protected void rebuildMenu() {
		List<MenuItem> menuItems = new ArrayList<>();

		tabs = createTabs();
		int i = 0;

		for (TabItem tabItem : tabs) {
			try {
				if (hasTabIcons()) {
					menuItems.add(new MenuItem(MenuButtonType.STANDARD, i++, tabItem.getTitle(), MenuButtonFactory.getStyleResourceId(tabItem.getIconRes()), tabItem.getBadge()));
				} else {
					menuItems.add(new MenuItem(MenuButtonType.VARIABLE_WIDTH, i++, tabItem.getTitle(), 0, tabItem.getBadge()));
				}
			} catch (Exception e) {
				DebugTrace.logException("Exceptions", e);
			}
		}

		HorizontalMenuAdapter adapter = new HorizontalMenuAdapter(getActivity(), getMenuButtonStyle());
		adapter.setClickListener(new DefaultButtonFactory());


		if (hasTabIcons()) {
			boolean portrait = getActivity().getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;

			// Portrait fits fewer than 3 tabs and landscape fewer than 4. For example, 3 tabs fit
			// in landscape but not in portrait.
			boolean fitWidth = ((portrait && tabs.size() < 3) || (!portrait && tabs.size() < 4));

			if (fitWidth && tabs.size() > 0) {
				menu.setSelectedIndex(tabs.size());
			}
		}

		menu.setMenuAdapter(adapter);
		menu.setItems(menuItems);
		menu.setItemClickListener(new ItemClickListener() {

			@Override
			public boolean onItemClick(Object menuItem) {
				// Converts the item id back to the tab index.
				final int index = Long.valueOf(((MenuItem) menuItem).getId()).intValue();

				selectTab(index);

				return true;
			}
		});
		if (getMenuBackgroundColor() != null) {
			menu.setBackgroundColor(getMenuBackgroundColor());
		}
		// The background is cleared only when there are tabs and they show icons.
		if (!tabs.isEmpty() && hasTabIcons()) {
			background.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	protected abstract MenuButtonStyle getMenuButtonStyle();

	@Override
	protected int getHeaderMinHeight() {
		return R.attr.tooltip_minimum_height_2;
	}

	@Override
	public void onActionBarDown() {
		// Action bar presses go to the active tab's fragment, if it exists.
		ActionBarFragment currentFragment = getCurrentFragment();
		if (currentFragment != null) {
			currentFragment.onActionBarDown();
		}
	}

	@Override
	public void onDismissed() {
		super.onDismissed();

		FragmentManager fragmentManager = getChildFragmentManager();
		if (tabs != null) {
			for (int i = 0; i < tabs.size(); i++) {
				Fragment fragment = fragmentManager.findFragmentByTag(tabTag(i));
				if (fragment != null) {
					// Every existing child is cast to NavigableFragment and notified.
					NavigableFragment navigableFragment = (NavigableFragment) fragment;
					navigableFragment.onDismissed();
				}
			}
		}
	}
}
