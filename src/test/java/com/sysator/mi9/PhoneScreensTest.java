package com.sysator.mi9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.OfferListFragment;
import com.sysator.ui.account.SignInUpFragment;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.NavigationDrawer;
import com.sysator.ui.common.lists.scroll.HorizontalScrollListView;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.go_to.results.GoToMenuFragment;
import com.sysator.ui.me.MeFragment;
import com.sysator.ui.search.StoreCategoriesFragment;
import com.sysator.ui.settings.AccountsFragment;
import com.sysator.ui.settings.SettingsFragment;
import com.sysator.ui.widgets.NotificationView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * On a phone of 360 by 740 dp, from the start by touch: the wizard's screens behind the licence
 * check, the map, the side drawer and each screen it opens with each of its tabs. On every screen
 * each control that reacts to a tap has a size, lies on the screen and is the view a touch at its
 * centre reaches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class PhoneScreensTest {

    private Cor3MapActivity activity;

    @Test
    public void everyControlOnTheWayInCanBeTouched() throws Exception {
        activity = StartedApp.start();
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
        touch(R.id.right_button);
        StartedApp.waitForTop(SignInUpFragment.class);
        touch(R.id.button_third_button);
        StartedApp.waitForTop(AccountsFragment.class);
        touch(R.id.firstButton);
        StartedApp.waitForTop(OfferListFragment.class);
        touch(R.id.left_button);
        StartedApp.waitForTop(FreeroadFragment.class);

        int[] entries = {R.string.go_to_menu_btn, R.string.me_menu_btn, R.string.store_menu_btn, R.string.settings_menu_btn, R.string.map_menu_btn};
        Class<?>[] screens = {GoToMenuFragment.class, MeFragment.class, StoreCategoriesFragment.class, SettingsFragment.class, FreeroadFragment.class};
        for (int i = 0; i < entries.length; i++) {
            // the banners over the title bar, closed with their cross
            for (NotificationView banner; (banner = StartedApp.find(activity.getWindow().getDecorView(), NotificationView.class)) != null; ) {
                tap(banner.getChildAt(banner.getChildCount() - 1));
            }
            if (activity.findViewById(R.id.open_navigation_drawer_button) == null) {
                // back to the map with the screen's back button
                touch(R.id.image_button_left);
                StartedApp.waitForTop(FreeroadFragment.class);
                settle();
            }
            touch(R.id.open_navigation_drawer_button);
            ListView drawer = (ListView) activity.findViewById(R.id.left_drawer);
            touch(row(drawer, activity.getString(entries[i])));
            StartedApp.waitForTop(screens[i]);
            settle();
            HorizontalScrollListView tabs = StartedApp.find(FragmentNavigator.getTopFragment().getView(), HorizontalScrollListView.class);
            for (int t = 0; tabs != null && t < tabs.getChildCount(); t++) {
                touch(tabs.getChildAt(t));
            }
        }
    }

    /** The drawer's row that shows the text. */
    private static View row(ListView drawer, String text) {
        for (int i = 0; i < drawer.getChildCount(); i++) {
            if (StartedApp.texts(drawer.getChildAt(i)).contains("[" + text + "]")) {
                return drawer.getChildAt(i);
            }
        }
        throw new AssertionError("no drawer row " + text);
    }

    private void touch(int id) throws Exception {
        touch(activity.getWindow().getDecorView().findViewById(id));
    }

    /** Checks the screen as it is, then taps the view. */
    private void touch(View view) throws Exception {
        settle();
        // with the side drawer open, its own controls (the screen under it waits)
        check(activity.getWindow().getDecorView(), NavigationDrawer.instance.isDrawerOpen()
                ? activity.findViewById(R.id.left_drawer_container) : activity.getWindow().getDecorView());
        tap(view);
    }

    /** A finger's down and up at the view's centre, and the screen settled after it. */
    private void tap(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        View screen = activity.getWindow().getDecorView();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** A second of frames, as the screen draws them. */
    private void settle() {
        Canvas canvas = new Canvas(Bitmap.createBitmap(360, 740, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    /** Every shown control in the part of the screen: not 0 px, on the screen, and reached by a touch at its centre. */
    private static void check(View screen, View part) {
        List<View> controls = new ArrayList<>();
        controls(part, controls);
        for (View control : controls) {
            int[] at = new int[2];
            control.getLocationOnScreen(at);
            String name = describe(control);
            assertTrue(name + " is 0 px", control.getWidth() > 0 && control.getHeight() > 0);
            int x = at[0] + control.getWidth() / 2;
            int y = at[1] + control.getHeight() / 2;
            assertTrue(name + " is off the screen", x >= 0 && y >= 0 && x < screen.getWidth() && y < screen.getHeight());
            // a touch there reaches the control, or a control within it
            View reached = reached(screen, x, y);
            View within = reached;
            while (within != null && within != control && within.getParent() instanceof View) {
                within = (View) within.getParent();
            }
            assertEquals(name + " is covered by " + describe(reached), control, within);
        }
    }

    private static void controls(View view, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.hasOnClickListeners() && view.isEnabled()) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            controls(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The view a touch at the point goes to: the topmost shown view there that takes taps. */
    private static View reached(View view, int x, int y) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
            return null;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View child = reached(((ViewGroup) view).getChildAt(i), x, y);
            if (child != null) {
                return child;
            }
        }
        return view.isClickable() ? view : null;
    }

    private static String describe(View view) {
        if (view == null) {
            return "nothing";
        }
        String id = "";
        try {
            id = view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException unnamed) {
            // a view without an id, or one the code made
        }
        return view.getClass().getSimpleName() + " " + id + StartedApp.texts(view);
    }
}
