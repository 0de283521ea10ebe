/*
 * Builds the Go To tab bar from a comma-separated options setting. onCreate uppercases and splits
 * the setting into enabledOptions, swapping PLACES for TUTTOCITTA when that feature is enabled,
 * and picks the starting tab from an optional argument. createTabs then maps each entry, in
 * setting order, to a TabItem through a shared EnumMap, so tab indices line up with
 * enabledOptions, which selectTab relies on for tracking. Starting the screen also stops
 * navigation following.
 */
package com.sysator.ui.go_to.results;

import android.os.Bundle;

import com.sysator.common.connectors.SearchProviderRegistry;
import com.sysator.common.services.NavigationController;
import com.sysator.common.services.analytics.Tracker2;
import com.sysator.common.services.cor3.model.RouteStatus;
import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.tabs.HorizontalTabFragment;
import com.sysator.ui.common.tabs.TabItem;
import com.sysator.ui.go_to.quicksearch.QuickSearchFragment;
import com.sysator.ui.menu.horizontal.MenuButtonStyle;
import com.sysator.ui.widgets.pane.PaneType;
import com.sysator.utils.view.ResourceLookup;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Locale;

public class GoToMenuFragment extends HorizontalTabFragment {
    /**
     * Upper-case option names in setting order; entry i names tab i.
     */
    private String[] enabledOptions;
    /**
     * Static and shared by every instance; createTabs refills all six entries on each call.
     */
    private static final EnumMap<GoToMenuOption, TabItem> buttonsByOption = new EnumMap<GoToMenuOption, TabItem>(
            GoToMenuOption.class);

    private static final MenuButtonStyle menuStyle = new MenuButtonStyle(R.drawable.selector_go_to_menu_button,
            R.color.selector_go_to_menu_button_text);


    @Override
    public void onStart() {
        super.onStart();
        NavigationManager.instance.stopFollowing();
    }

    /**
     * Returns null rather than an empty bundle when no option is given, so the first tab is used.
     */
    public static Bundle createArguments(GoToMenuOption initialMenuOption) {
        Bundle args = null;
        if (initialMenuOption != null) {
            args = new Bundle();
            args.putSerializable("INITIAL_MENU_OPTION", initialMenuOption);
        }
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Uppercased with the English locale so that entries match enum constant names; for
        // example, a value of history,address gives HISTORY and ADDRESS. Each entry must match a
        // constant exactly, because valueOf throws IllegalArgumentException otherwise.
        String tmpString = AppSettings.navigationSettings.goToMenuOptions.get().toUpperCase(Locale.ENGLISH);
        if (AppSettings.navigationSettings.tuttoCitta.isEnabled()) {
            tmpString = tmpString.replace(GoToMenuOption.PLACES.toString(), GoToMenuOption.TUTTOCITTA.toString());
        }
        this.enabledOptions = tmpString.split(",");

        // Only a fresh creation applies the initial option, so a restored screen keeps its tab.
        if (getArguments() != null && savedInstanceState == null) {

            GoToMenuOption option = (GoToMenuOption) getArguments().getSerializable("INITIAL_MENU_OPTION");
            // Falls back to the first tab when the option is absent or not among the enabled
            // entries.
            int index = 0;
            if (option != null) {
                for (int i = 0; i < this.enabledOptions.length; i++) {
                    if (GoToMenuOption.valueOf(this.enabledOptions[i]) == option) {
                        index = i;
                        break;
                    }
                }

            }

            this.activeTab = index;
        }
    }

    @Override
    public final void setupActionBar() {
        if (AppSettings.navigationSettings.tuttoCitta.isEnabled()) {
            getActivity();
            // The large icon is found by resource field name at runtime.
            this.showActionBarWithLargeIcon(ResourceLookup.getStaticIntField("tutto_citta_title2_cs9x2_icon"));
        } else {
            this.showActionBarTitleRes(NavigationController.instance.getCurrentTarget().titleRes, NavigationController.instance.getCurrentTarget().iconRes);
        }
        // The right-hand search icon is set only when the searchIcon setting is false.
        if (!AppSettings.navigationSettings.searchIcon.get()) {
            this.actionBar.setRightIcon(R.attr.search_icon);
        }

    }

    @Override
    protected final MenuButtonStyle getMenuButtonStyle() {
        return menuStyle;
    }

    @Override
    protected final List<TabItem> createTabs() {


        buttonsByOption.put(GoToMenuOption.HISTORY, new TabItem(GoToRecentsFragment.class, R.string.go_to_recents_btn,
                R.attr.recent_icon));

        buttonsByOption.put(GoToMenuOption.ADDRESS, new TabItem(AddressResultsFragment.class,
                R.string.go_to_address_btn, R.attr.address_icon));

        buttonsByOption.put(GoToMenuOption.PLACES,
                new TabItem(GoToPlacesFragment.class, R.string.go_to_places_btn, R.attr.find_around_icon));

        buttonsByOption.put(GoToMenuOption.FAVOURITES, new TabItem(GoToFavouritesFragment.class,
                R.string.go_to_favourites_btn, R.attr.favorite_icon));

        buttonsByOption.put(GoToMenuOption.PEOPLE, new TabItem(GoToPeopleFragment.class, R.string.go_to_people_btn,
                R.attr.social_net_icon));

        buttonsByOption.put(GoToMenuOption.TUTTOCITTA, new TabItem(GoToPlacesFragment2.class,
                R.string.seatpg_go_to_places_btn, R.attr.find_around_icon));

        List<TabItem> buttons = new ArrayList<TabItem>();

        for (int i = 0; i < this.enabledOptions.length; i++) {
            GoToMenuOption option = GoToMenuOption.valueOf(this.enabledOptions[i]);

            // A PEOPLE entry becomes a contacts tab when at most one search provider is registered
            // and social networks are not both available and enabled; that tab still opens
            // GoToPeopleFragment.
            if (option == GoToMenuOption.PEOPLE && SearchProviderRegistry.getProviderCount() <= 1 && !(
                    AppSettings.navigationSettings.socialNetworks.isAvailable() && AppSettings.navigationSettings.socialNetworks.isEnabled())) {
                buttons.add(new TabItem(GoToPeopleFragment.class, R.string.go_to_people_contacts_btn, R.attr.contacts_icon));
            } else {
                buttons.add(buttonsByOption.get(option));
            }
        }
        return buttons;
    }

    @Override
    protected final boolean hasTabIcons() {
        return true;
    }

    @Override
    public final void onActionBarDown() {
        // Up opens the quick-search screen class that QuickSearchFragment selects, with no
        // arguments.
        FragmentNavigator.getInstance().show(QuickSearchFragment.selectFragmentClass(), null);
    }

    @Override
    public final int getContentResId() {
        return RouteStatus.ROUTE_OK;
    }

    @Override
    protected final int getDefaultOffset() {
        return PaneType.DEFAULT;
    }

    @Override
    public final void selectTab(int index) {
        super.selectTab(index);
        // Tracks the option at the same index, relying on one tab per enabledOptions entry.
        Tracker2.trackGoToSource(GoToMenuOption.valueOf(this.enabledOptions[index]));
    }

}
