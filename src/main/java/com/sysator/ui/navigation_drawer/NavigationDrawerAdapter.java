/*
 * Adapter for the drawer list built from three parts. When navigation is enabled, a logotype comes
 * first. Next come a navigation header and the menuItems, but only if menuItems is non-empty. Last
 * are the main header and the main entries. For example, with the logotype, 2 menu items and 3
 * entries: position 0 is the logo, 1 the navigation header, 2-3 the menu items, 4 the main header
 * and 5-7 the entries. That gives a count of 8. Rows are views of three classes, reused only when
 * convertView has the matching class.
 */
package com.sysator.ui.navigation_drawer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.sysator.mi9.settings.AppSettings;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.nlifeiberiatb.R;

import java.util.ArrayList;
import java.util.List;

public final class NavigationDrawerAdapter extends BaseAdapter {

    /**
     * Navigation section items, replaced as a whole by setItems.
     */
    private final List<NavigationDrawerItem> menuItems = new ArrayList<>();
    private final NavigationDrawerItem mainMenuHeader = NavigationDrawerItem.ofTitle(R.string.main_menu_lbl);
    private final NavigationDrawerItem navigationMenuHeader = NavigationDrawerItem.ofTitle(R.string.navigation_menu_lbl);
    /**
     * Logotype row: title 0, disabled, with its icon already resolved through MenuButtonFactory.
     */
    private final NavigationDrawerItem logotypeItem = new NavigationDrawerItem(0, MenuButtonFactory.getStyleResourceId(R.attr.menu_logotype_cs8x1_icon), false, null);
    /**
     * Main entries list, held as passed in.
     */
    private final List<NavigationDrawerItem> entries;

    public NavigationDrawerAdapter(List<NavigationDrawerItem> mainEntries) {
        this.entries = mainEntries;
    }

    public final void setItems(List<NavigationDrawerItem> items) {
        // notifyDataSetChanged is skipped only when the list was empty and stays empty.
        final boolean wasEmpty = menuItems.isEmpty();
        menuItems.clear();
        menuItems.addAll(items);
        if (!wasEmpty || !menuItems.isEmpty()) {
            notifyDataSetChanged();
        }
    }

    @Override
    public final int getCount() {
        // Entries plus one main header.
        final int mainEntriesOffset = entries.size() + 1;
        // The navigation header is counted only when there are menu items.
        final int menuItemsOffset = menuItems.isEmpty() ? 0 : menuItems.size() + 1;

        return mainEntriesOffset + menuItemsOffset + getLogotypeOffset();
    }

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Reads the setting on every call, so the count and all positions follow its current value.
     */
    private static int getLogotypeOffset() {
        final boolean isNavigationEnabled = AppSettings.navigationSettings.isEnabled();
        return isNavigationEnabled ? 1 : 0;
    }

    public final NavigationDrawerItem getItemAt(int position) {
        if (position == 0 && AppSettings.navigationSettings.isEnabled()) {
            return logotypeItem;
        }
        // Menu items occupy positions offset+1 up to offset+size, just after the navigation
        // header.
        if (getLogotypeOffset() < position && position <= menuItems.size() + getLogotypeOffset()) {
            return menuItems.get(position - 1 - getLogotypeOffset());
        }

        if (isMainMenuHeaderPosition(position)) {
            return mainMenuHeader;
        } else if (isNavigationMenuHeaderPosition(position)) {
            return navigationMenuHeader;
        } else if (isMenuItemPosition(position)) {
            if (menuItems.isEmpty()) {
                // Without menu items, the entries start right after the main header, at offset+1.
                return entries.get(position - 1 - getLogotypeOffset());
            }
            // Otherwise the header, the menu items and the second header are skipped. In the
            // example, position 5 is 5-1-3-1, which is entry 0.
            return entries.get(position - 1 - (menuItems.size() + 1) - getLogotypeOffset());
        } else {
            return null;
        }
    }

    private boolean isNavigationMenuHeaderPosition(int position) {
        return !menuItems.isEmpty() && position == getLogotypeOffset();
    }

    private boolean isMainMenuHeaderPosition(int position) {
        return menuItems.isEmpty() ? position == getLogotypeOffset() : position == menuItems.size() + 1 + getLogotypeOffset();
    }

    private boolean isMenuItemPosition(int position) {
        return menuItems.isEmpty() ? position > getLogotypeOffset() : menuItems.size() + 1 + getLogotypeOffset() < position;
    }

    @Override
    public final long getItemId(int position) {
        final NavigationDrawerItem item = getItemAt(position);
        // The title resource is the id, so the logotype and null positions both get 0.
        return item != null ? item.titleRes : 0;
    }

    @Override
    public final boolean isEnabled(int position) {
        final NavigationDrawerItem item = getItemAt(position);
        // Headers come from ofTitle and are disabled, so only enabled items are clickable.
        return item != null && item.enabled;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final NavigationDrawerItem item = getItemAt(position);
        View view = null;

        if (item == null)  return null;
        // The logotype, separator and item rows each reuse convertView only when it already has
        // the needed view class.
        if (position == 0 && AppSettings.navigationSettings.isEnabled()) {

            final NavigationDrawerLogotypeView logotypeItem;
            if (!(convertView instanceof NavigationDrawerLogotypeView)) {
                view = logotypeItem = new NavigationDrawerLogotypeView(parent.getContext());
            } else {
                view = convertView;
                logotypeItem = (NavigationDrawerLogotypeView) convertView;
            }
            logotypeItem.setLogotype(item.iconRes);

        } else if (isMainMenuHeaderPosition(position) || isNavigationMenuHeaderPosition(position)) {

            final NavigationDrawerSeparatorView separator;
            if (!(convertView instanceof NavigationDrawerSeparatorView)) {
                view = separator = new NavigationDrawerSeparatorView(parent.getContext());
            } else {
                view = convertView;
                separator = (NavigationDrawerSeparatorView) convertView;
            }
            separator.setTitle(item.titleRes);

        } else {

            isMenuItemPosition(position);

            final NavigationDrawerItemView itemView;
            if (!(convertView instanceof NavigationDrawerItemView)) {
                view = itemView = new NavigationDrawerItemView(parent.getContext());
            } else {
                view = convertView;
                itemView = (NavigationDrawerItemView) convertView;
            }

            if (item != null) {
                itemView.setTitle(item.titleRes);
                itemView.setIcon(item.iconRes);
                itemView.setEnabled(item.enabled);
            } else {
                itemView.setTitle("");
                itemView.setIcon(0);
            }
        }

        return view;
    }

}
