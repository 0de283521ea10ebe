/*
 * Describes one tab: the fragment class the host instantiates, its title, icon and badge.
 */
package com.sysator.ui.common.tabs;

import com.sysator.mi9.Application;
import com.sysator.ui.common.fragments.ActionBarFragment;

public final class TabItem {

	/**
	 * Must have a public no-argument constructor, because the host creates it by reflection.
	 */
	private Class<? extends ActionBarFragment> fragmentClass;
	private String title;
	private int iconRes;
	private int badge;

	public TabItem(Class<? extends ActionBarFragment> fragmentClass, String title, int icon, int badge) {
		this.fragmentClass = fragmentClass;
		this.title = title;
		this.iconRes = icon;
		this.badge = badge;
	}

	private TabItem(Class<? extends ActionBarFragment> fragmentClass, String title, int icon) {
		this(fragmentClass, title, icon, 0);
	}

	/**
	 * The title resource is resolved to a string once, at construction, with the application's
	 * current resources.
	 */
	public TabItem(Class<? extends ActionBarFragment> fragmentClass, int title, int icon) {
		this(fragmentClass, Application.getInstance().getString(title), icon);
	}

	/**
	 * An icon of 0 suits text-only menus, where rebuildMenu ignores the icon.
	 */
	public TabItem(Class<? extends ActionBarFragment> fragmentClass, int title) {
		this(fragmentClass, title, 0);
	}

	public Class<? extends ActionBarFragment> getFragmentClass() {
		return fragmentClass;
	}

	public String getTitle() {
		return title;
	}

	public int getIconRes() {
		return iconRes;
	}

	public int getBadge() {
		return badge;
	}
}
