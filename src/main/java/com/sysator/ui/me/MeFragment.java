/*
 * Tabbed "Me" screen with two tabs, products and favourites, using the Me menu button style and
 * the Me title and icon. Each onStart tells NavigationManager to stop following, and the screen
 * always reports itself as modal.
 */
package com.sysator.ui.me;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.common.tabs.TabItem;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;
import com.sysator.ui.me.favourites.FavouritesFragment;

import java.util.ArrayList;
import java.util.List;

public class MeFragment extends HorizontalTabFragment {
    /**
     * A static final style built once at class load and shared by every instance.
     */
    private static final MenuButtonStyle menuEntry =
            new MenuButtonStyle(R.drawable.selector_me_menu_button, R.color.selector_me_menu_button_text);
    @Override
    public void onStart() {
        super.onStart();
        NavigationManager.INSTANCE.stopFollowing();
    }

    @Override
    protected final void setupActionBar() {
        super.setupActionBar();

        showActionBarTitleRes(R.string.me_header, R.attr.me_icon);
    }

    @Override
    protected final MenuButtonStyle getMenuButtonStyle() {
        return menuEntry;
    }

    @Override
    protected final List<TabItem> createTabs() {
        List<TabItem> items = new ArrayList<TabItem>();

        items.add(new TabItem(MeTabsFragment.class, R.string.me_my_products_btn, R.attr.my_products_icon));
        items.add(new TabItem(FavouritesFragment.class, R.string.me_favourites_btn, R.attr.favorite_icon));

        return items;
    }

    @Override
    protected final int getHeaderMinHeight() {
        // Returns a theme attribute id rather than a dimension.
        return R.attr.tooltip_mid_height_1;
    }

    @Override
    protected final boolean hasTabIcons() {
        return true;
    }

    @Override
    public final boolean isModal() {
        return true;
    }
}
