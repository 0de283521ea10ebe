/*
 * Builds a toggle bar of POI categories. The constructor starts a category fetch, whose callback
 * fills menuItems, and sets the toggle listener for good. The two static helpers add or remove a
 * "T" plus id tag in the stored selected-categories setting.
 */
package com.sysator.ui.widgets;

import android.content.Context;

import com.sysator.common.services.search.RequestFactory;
import com.sysator.mi9.menu.MenuButtonFactory;
import com.sysator.mi9.locator.ServiceLocator;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.bar.ToggleMenuBar;
import com.sysator.ui.widgets.bar.ToggleMenuListener;
import com.sysator.ui.widgets.menu.MenuItem;
import com.sysator.ui.widgets.menu.MenuItemStyle;
import com.sysator.utils.string.StringUtils;

import java.util.ArrayList;
import java.util.List;

public final class CategoryMenuBar extends ToggleMenuBar {
    final List<MenuItem> menuItems = new ArrayList<MenuItem>();
    private final RequestFactory categoryService = ServiceLocator.getRequestFactory();
    /**
     * Field initialisers run before the constructor body, so findAroundButton and menuItems
     * already exist when the fetch callback uses them.
     */
    final MenuItemStyle findAroundButton = new MenuItemStyle(null, R.drawable.selector_find_around_button);

    public CategoryMenuBar(final Context context, final CategorySelectionListener categorySelectionListener) {
        super(context);
        this.categoryService.fetchEntries(MenuButtonFactory.getStyleDimension(R.attr.cell_icon_size), new CategoryLoadCallback(this));
        // super.setListener bypasses the override below, which throws for any other caller, so the
        // listener cannot be replaced later.
        super.setListener(new CategoryToggleListener(this, categorySelectionListener));
    }

    @Override
    public final void setListener(final ToggleMenuListener toggleMenuListener) {
        throw new IllegalAccessError();
    }

    /**
     * Builds the tag (5 gives "T5"), adds it to the stored list, saves the list and returns the
     * tag. It returns null when the list helper returns null, in which case nothing is stored, or
     * when anything throws.
     */
    static String selectCategoryTag(final int i) {
        try {
            String tag = StringUtils.formatUsLocale("T%d", i);
            String updated = StringUtils.addToCommaList(AppSettings.connectorSettings.categories.get(), tag);
            if (updated != null) {
                AppSettings.connectorSettings.categories.set(updated);
                return tag;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Works like selectCategoryTag, but removes the tag instead of adding it.
     */
    static String deselectCategoryTag(final int i) {
        try {
            final String tag = StringUtils.formatUsLocale("T%d", i);
            final String updated = StringUtils.removeFromCommaList(AppSettings.connectorSettings.categories.get(), tag);
            if (updated != null) {
                AppSettings.connectorSettings.categories.set(updated);
                return tag;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }
}
