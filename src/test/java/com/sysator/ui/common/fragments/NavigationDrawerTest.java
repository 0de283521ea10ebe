package com.sysator.ui.common.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.me.MeFragment;
import com.sysator.ui.navigation.fragments.MyRouteFragment;
import com.sysator.ui.navigation_drawer.NavigationDrawerAdapter;
import com.sysator.ui.navigation.fragments.RouteOptionsFragment;
import com.sysator.ui.search.StoreCategoriesFragment;
import com.sysator.ui.settings.SettingsFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, a tap on a side drawer item closes the drawer and runs the item: Go To, Me, Store, Settings, and with a route planned My route and Route options. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /** Opens the side drawer, taps the item with the title and waits for the screen it shows. */
    private static void drawer(Activity activity, int title, Class<? extends NavigableFragment> screen) throws Exception {
        NavigationDrawer.instance.toggleDrawer();
        frames(activity);
        assertTrue(NavigationDrawer.instance.isDrawerOpen());
        ListView list = (ListView) activity.findViewById(R.id.left_drawer);
        NavigationDrawerAdapter items = (NavigationDrawerAdapter) list.getAdapter();
        boolean found = false;
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAt(i) != null && items.getItemAt(i).titleRes == title) {
                found = list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        assertTrue(found);
        frames(activity);
        StartedApp.waitForTop(screen);
    }

    /** Frames as the screen draws them, which move the drawer's slide along. */
    private static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void drawerItemsShowTheirScreens() throws Exception {
        Activity activity = StartedApp.start();
        // the map screen, as a finished install shows it
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
        StartedApp.pastWizard();

        drawer(activity, R.string.go_to_menu_btn, GoToMenuFragment.class);
        drawer(activity, R.string.me_menu_btn, MeFragment.class);
        drawer(activity, R.string.store_menu_btn, StoreCategoriesFragment.class);
        drawer(activity, R.string.settings_menu_btn, SettingsFragment.class);
        drawer(activity, R.string.map_menu_btn, FreeroadFragment.class);

        // with a route planned on My route, back on the map the drawer lists the route's entries
        StartedApp.route(StartedApp.place(-3.7038, 40.4168), StartedApp.place(-3.3640, 40.4818));
        FragmentNavigator.getInstance().show(MyRouteFragment.class, MyRouteFragment.createArguments(false), ShowMode.ON_TOP);
        StartedApp.waitForTop(MyRouteFragment.class);
        activity.onBackPressed();
        StartedApp.waitForTop(FreeroadFragment.class);
        drawer(activity, R.string.navigation_my_route_menu_btn, MyRouteFragment.class);
        drawer(activity, R.string.navigation_route_options_menu_btn, RouteOptionsFragment.class);
    }
}
