package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.widgets.buttons.ImageAndTextButton;
import com.sysator.utils.string.DistanceFormatter;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My route's Demo button drives the guidance screen along the planned route, past a speed camera; the seek bar pauses and seeks it, Stop ends it. */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationFragmentDemoTest {

    @Test
    public void demoDrivesTheGuidance() throws Exception {
        StartedApp.start();
        StartedApp.demo();
        assertTrue(NavigationManager.instance.isDemonstrating());
        final MapNavigationFragment guidance = (MapNavigationFragment) FragmentNavigator.getTopFragment();

        // the speed camera by the start is announced with its limit
        final String limit = DistanceFormatter.formatSpeed(50 / 3.6f, true);
        StartedApp.waitFor(() -> StartedApp.texts(guidance.locationBar).contains("[" + limit + "]"));

        // the time and distance left go down as the demo drives on
        final String minutes = guidance.getString(R.string.navigation_time_until_arrival_min_lbl, "");
        StartedApp.waitFor(() -> StartedApp.texts(guidance.getView()).startsWith("[" + minutes));
        final String first = StartedApp.texts(guidance.getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        StartedApp.waitFor(() -> !first.equals(StartedApp.texts(guidance.getView())));
        assertNotEquals(first, StartedApp.texts(guidance.getView()));
        // a tap on the info box shows the next pair of values, and the tap after returns to the first
        final View info = guidance.getView().findViewById(R.id.route_info_toggle_widget_info);
        info.performClick();
        assertFalse(StartedApp.texts(info).startsWith("[" + minutes));
        info.performClick();
        assertTrue(StartedApp.texts(info).startsWith("[" + minutes));

        // once the camera is passed, the seek bar: holding it pauses the demo, dragging it near the end
        // seeks there, letting go resumes
        StartedApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return guidance.locationBar.findViewById(R.id.demo_seek_bar) != null;
        });
        final SeekBar bar = (SeekBar) guidance.locationBar.findViewById(R.id.demo_seek_bar);
        final int[] at = new int[2];
        bar.getLocationInWindow(at);
        final float y = at[1] + bar.getHeight() / 2f;
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, y, 0));
        assertTrue(NavigationManager.instance.isDemonstrationPaused());
        final String paused = StartedApp.texts(guidance.getView());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, StartedApp.texts(guidance.getView()));
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, at[0] + bar.getWidth() * 0.985f, y, 0));
        bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, at[0] + bar.getWidth() * 0.985f, y, 0));
        assertFalse(NavigationManager.instance.isDemonstrationPaused());

        // near the destination the bar offers Stop demo, which clears the route
        final String stop = guidance.getString(R.string.navigation_stop_demo_menu_btn);
        StartedApp.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return StartedApp.texts(guidance.locationBar).contains("[" + stop + "]");
        });
        StartedApp.tap(StartedApp.find(guidance.locationBar, ImageAndTextButton.class));
        StartedApp.waitForTop(FreeroadFragment.class);
        StartedApp.waitFor(() -> !ItineraryController.getInstance().isNavigating());
        assertFalse(NavigationManager.instance.isDemonstrating());
    }
}
