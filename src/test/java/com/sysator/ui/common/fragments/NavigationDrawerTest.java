package com.sysator.ui.common.fragments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.widget.ListView;

import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.settings.SettingsFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A tap on a side drawer item closes the drawer and runs the item: here the settings screen. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /** Frames as the screen draws them, which move the drawer's slide along. */
    private static void frames(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    @Test
    public void drawerItemTapShowsItsScreen() throws Exception {
        Activity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        // The map screen, as a finished install shows it, with the drawer it unlocks.
        FragmentNavigator.getInstance().show(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(FreeroadFragment.class);
        NavigationDrawer drawer = NavigationDrawer.instance;
        drawer.setDrawerLocked(false);
        drawer.toggleDrawer();
        frames(activity);
        assertTrue(drawer.isDrawerOpen());

        ListView list = drawer.drawerList;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (drawer.drawerAdapter.getItemAt(i) != null && drawer.drawerAdapter.getItemAt(i).titleRes == R.string.settings_menu_btn) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        frames(activity);
        StartedApp.waitForTop(SettingsFragment.class);
    }
}
