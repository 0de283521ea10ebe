/*
 * Opens settings without a section and checks that the header container is visible and holds the
 * settings title. A recursive helper walks the header's view tree, so the title can sit at any
 * depth. The test passes only when a TextView with exactly that text is actually shown, not merely
 * present.
 */
package com.sysator.ui.common.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.settings.SettingsFragment;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A standard screen shows its title bar with its own title. */
@RunWith(RobolectricTestRunner.class)
public class ActionBarFragmentTest {

    /**
     * Depth-first search that compares a TextView's whole text for equality and returns the first
     * match's isShown. isShown is false if the view or any ancestor is hidden.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // A hidden match makes this branch false without ending the loop, so a hidden copy
                // of the title does not hide a visible one in a later sibling.
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void settingsScreenShowsItsTitleBar() throws Exception {
        final Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        activity.showSettings(null);
        StartedApp.waitForTop(SettingsFragment.class);
        View top = FragmentNavigator.getTopFragment().getView();
        // This checks only the container's own visibility flag; shows then checks whether the
        // title itself is on screen.
        assertEquals(View.VISIBLE, top.findViewById(R.id.header_container).getVisibility());
        assertTrue(shows(top.findViewById(R.id.header_container), activity.getString(R.string.settings_header)));
    }
}
