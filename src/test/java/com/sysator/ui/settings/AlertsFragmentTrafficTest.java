package com.sysator.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;

import com.sysator.common.services.cor3.navigation.NavigationManager;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.common.fragments.FragmentNavigator;
import com.sysator.ui.common.fragments.ShowMode;
import com.sysator.ui.navigation.fragments.MapNavigationFragment;
import com.sysator.ui.navigation.fragments.MyRouteFragment;
import com.sysator.ui.settings.views.list.adapter.SwitchEntry;
import com.sysator.ui.settings.views.list.adapter.SwitchSettingsAdapter;
import com.sysator.ui.widgets.navigation.traffic.TrafficBar;
import com.sysator.ui.widgets.navigation.traffic.TrafficWidget;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind the licence check, on a guided drive, My route counts the roadworks on the route in its
 * time, and traffic shows them ahead and adds their delay to the time left; switched off in Alerts it clears them, and switched on again
 * it is announced connected.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsFragmentTrafficTest {

    private static void switchTraffic(Cor3MapActivity activity, boolean on) throws Exception {
        AlertsFragment alerts = StartedApp.settings(activity, SettingsSection.ALERTS, AlertsFragment.class);
        SwitchSettingsAdapter rows = (SwitchSettingsAdapter) alerts.adapter;
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof SwitchEntry && ((SwitchEntry) rows.getItem(i)).getEntryId() == R.string.alerts_settings_traffic_lbl) {
                rows.onSwitchChanged(rows.getItem(i), on);
            }
        }
    }

    @Test
    public void trafficOnTheRouteIsShownDelaysAndIsSwitchedOff() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        StartedApp.guidanceTo("Café de Oriente", -3.6990, 40.4168);

        // My route counts the roadworks' delay in its time, and tells of it
        FragmentNavigator.getInstance().show(MyRouteFragment.class, MyRouteFragment.createArguments(false), ShowMode.ON_TOP);
        StartedApp.waitForTop(MyRouteFragment.class);
        String route = StartedApp.texts(FragmentNavigator.getTopFragment().getView());
        assertTrue(route, route.contains("[" + activity.getString(R.string.navigation_time_until_arrival_min_lbl, "6") + "]"));
        assertTrue(route, route.contains("[" + activity.getString(R.string.navigation_traffic_delay_minutes_lbl) + "]"));
        activity.onBackPressed();
        StartedApp.waitForTop(MapNavigationFragment.class);
        final TrafficWidget traffic = (TrafficWidget) FragmentNavigator.getTopFragment().getView().findViewById(R.id.traffic_bar_traffic);

        // the roadworks ahead are on the traffic bar, and delay the arrival
        StartedApp.drive(-3.7000, 40.4169);
        StartedApp.waitFor(() -> traffic.hasEvents());
        // the bar's road, monitored, is drawn free of traffic up to them
        final List<Integer> colours = new ArrayList<>();
        StartedApp.find(traffic, TrafficBar.class).draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                colours.add(paint.getColor());
            }
        });
        assertEquals(activity.getResources().getColor(R.color.TRAFFICBAR_NONEXISTENTE), (int) colours.get(0));
        float delayed = NavigationManager.instance.getRouteObserver().getInfo().getMargin();
        assertEquals(300f, NavigationManager.instance.getRouteObserver().getInfo().getFactor(), 0.5f);

        // off in Alerts: no events, no delay
        switchTraffic(activity, false);
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        StartedApp.waitForTop(MapNavigationFragment.class);
        StartedApp.drive(-3.7000, 40.4169);
        StartedApp.waitFor(() -> !traffic.hasEvents() && NavigationManager.instance.getRouteObserver().getInfo().getFactor() == 0f);
        assertTrue(delayed - NavigationManager.instance.getRouteObserver().getInfo().getMargin() > 250);

        // on again: announced connected
        switchTraffic(activity, true);
        StartedApp.waitForBanner(activity, R.string.notification_traffic_on_title);
    }
}
