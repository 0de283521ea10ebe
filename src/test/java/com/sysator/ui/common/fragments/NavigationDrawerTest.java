package com.sysator.ui.common.fragments;

import android.app.Activity;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.me.MeFragment;
import com.sysator.ui.navigation.fragments.MyRouteFragment;
import com.sysator.ui.navigation.fragments.RouteOptionsFragment;
import com.sysator.ui.search.StoreCategoriesFragment;
import com.sysator.ui.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, a tap on a side drawer item closes the drawer and runs the item: Go To, Me, Store, Settings, and with a route planned My route and Route options. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    @Test
    public void drawerItemsShowTheirScreens() throws Exception {
        Activity activity = StartedApp.start();
        // the map screen, as a finished install shows it
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
        StartedApp.pastWizard();

        StartedApp.drawer(activity, R.string.go_to_menu_btn, GoToMenuFragment.class);
        StartedApp.drawer(activity, R.string.me_menu_btn, MeFragment.class);
        StartedApp.drawer(activity, R.string.store_menu_btn, StoreCategoriesFragment.class);
        StartedApp.drawer(activity, R.string.settings_menu_btn, SettingsFragment.class);
        StartedApp.drawer(activity, R.string.map_menu_btn, FreeroadFragment.class);

        // with a route planned on My route, back on the map the drawer lists the route's entries
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(-3.3640, 40.4818));
        FragmentNavigator.getInstance().show(MyRouteFragment.class, MyRouteFragment.createArguments(false), ShowMode.ON_TOP);
        StartedApp.waitForTop(MyRouteFragment.class);
        activity.onBackPressed();
        StartedApp.waitForTop(FreeroadFragment.class);
        StartedApp.drawer(activity, R.string.navigation_my_route_menu_btn, MyRouteFragment.class);
        StartedApp.drawer(activity, R.string.navigation_route_options_menu_btn, RouteOptionsFragment.class);
    }
}
