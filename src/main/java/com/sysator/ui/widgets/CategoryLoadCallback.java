/*
 * Turns the fetched category list into the bar's menu items and orders them by the categories
 * setting's default value. It then puts the fixed leading items in front and marks the items found
 * in the selected-categories setting. It writes into the owner's menuItems list, passes it to
 * setMenuItems(), and then calls toggleAllSelection() on the bar's selected item.
 */
package com.sysator.ui.widgets;

import android.text.TextUtils;

import com.sysator.common.base.Callback;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;
import com.sysator.ui.widgets.menu.MenuItem;
import com.sysator.ui.widgets.menu.MenuItemType;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

final class CategoryLoadCallback implements Callback {
    final CategoryMenuBar owner;

    CategoryLoadCallback(final CategoryMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(final Object ob) {
        // A null result leaves the bar untouched.
        final List<PoiCategoryResult> list = (List<PoiCategoryResult>) ob;
        if (list != null) {
            final List<MenuItem> menuItems = owner.menuItems;
            menuItems.clear();
            for (final PoiCategoryResult poiCategoryResult : list) {
                try {
                    // The id is the name with its first character dropped, so "T12" gives 12. A
                    // name that does not parse is logged and that category is skipped.
                    final MenuItem item = new MenuItem(MenuItemType.CATEGORY, Integer.valueOf(poiCategoryResult.getName().substring(1)), owner.findAroundButton, PoiImageLoader.poiImageUri(poiCategoryResult), PoiImageLoader.poiThumbUri(poiCategoryResult));
                    menuItems.add(item);
                } catch (Exception ex) {
                    DebugTrace.logException("Exceptions", ex);
                }
            }
            // Items without a positive id come first, then the stored order, then the remaining items
            final String[] order = AppSettings.connectorSettings.categories.getDefault().split(",");
            final List<MenuItem> items = new ArrayList<MenuItem>();

            for (final MenuItem menuItem : menuItems) {
                if (menuItem.getId() <= 0) {
                    items.add(menuItem);
                }
            }
            for (final MenuItem item : items) {
                menuItems.remove(item);
            }
            // Each entry is matched after every "T" is removed, so "T3,T1" puts id 3 and then id 1
            // next. An entry with no matching item is skipped. An entry that is not a number
            // throws out of onResult, because parseInt is not caught here.
            for (final String entry : order) {
                final String s = entry.replace("T", "");
                for (final MenuItem menuItem2 : menuItems) {
                    if (menuItem2.getId() == Integer.parseInt(s)) {
                        items.add(menuItem2);
                        // Removing from the list while iterating works only because the loop
                        // breaks right after. Only the first item with that id is moved.
                        menuItems.remove(menuItem2);
                        break;
                    }
                }
            }
            for (final MenuItem remaining : menuItems) {
                items.add(remaining);
            }
            menuItems.clear();
            menuItems.addAll(items);

            int insertIndex = 0;
            if (AppSettings.displaySettings.isTrafficEnabled()) {
                menuItems.add(insertIndex + 0, new MenuItem(MenuItemType.OPTIONAL, 0, 0));
                ++insertIndex;
            }
            // FIXED goes to index 0, or to index 1 behind the OPTIONAL item when traffic is on.
            menuItems.add(insertIndex + 0, new MenuItem(MenuItemType.FIXED, -1, 0));

            owner.setMenuItems(menuItems);

            // Mark the items whose tag is among the selected categories
            final List<String> selectedTags = StringUtils.splitCommaList(AppSettings.connectorSettings.categories.get());
            // An item is selected when "T" plus its id is in the stored list, so id 12 matches
            // "T12". A null list leaves every item unselected.
            if (selectedTags != null) {
                for (final MenuItem menuItem3 : menuItems) {
                    menuItem3.setSelected(false);
                    for (final String selectedTag : selectedTags) {
                        if (TextUtils.equals(selectedTag, StringUtils.formatUsLocale("T%d", menuItem3.getId()))) {
                            menuItem3.setSelected(true);
                            break;
                        }
                    }
                }
            } else {
                for (final MenuItem menuItem4 : menuItems) {
                    menuItem4.setSelected(false);
                }
            }
            owner.getSelectedItem().toggleAllSelection();
        }
    }
}
