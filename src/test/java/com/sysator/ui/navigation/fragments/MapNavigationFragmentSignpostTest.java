package com.sysator.ui.navigation.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.navigation.SignpostView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Behind the licence check, a guided drive nears a junction with a signpost: once its maneuver is
 * prompted, the guidance screen shows the sign's text and its road's shield.
 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationFragmentSignpostTest {

    @Test
    public void junctionAheadShowsItsSignpostAndShield() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        final MapNavigationFragment guidance = StartedApp.guidanceTo("Café de Oriente", -3.6990, 40.4168);

        // west along the street, 20 m a second: 300 m before the junction at Plaza de España its
        // signpost is fetched, and 100 m before it, as its maneuver is prompted, it shows
        for (int i = 1; i <= 30; i++) {
            StartedApp.drive(-3.6990 - i * 0.000236, 40.4168);
        }
        StartedApp.waitFor(() -> guidance.signpostContents != null);
        for (int i = 31; i <= 36; i++) {
            StartedApp.drive(-3.6990 - i * 0.000236, 40.4168);
        }
        final View screen = activity.getWindow().getDecorView();
        StartedApp.waitFor(() -> StartedApp.find(screen, SignpostView.class) != null);
        SignpostView signpost = StartedApp.find(screen, SignpostView.class);
        assertEquals("Plaza de España", ((TextView) signpost.findViewById(R.id.text_view_signpost)).getText().toString());
        ViewGroup shields = (ViewGroup) signpost.findViewById(R.id.linear_layout_signpost_shield_container);
        assertEquals(1, shields.getChildCount());
        assertTrue(((ImageView) shields.getChildAt(0)).getDrawable().getIntrinsicWidth() > 0);
    }
}
