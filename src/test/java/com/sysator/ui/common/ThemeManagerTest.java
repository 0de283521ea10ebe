package com.sysator.ui.common;

import static org.junit.Assert.assertEquals;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.nlifeiberiatb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The map screen takes the theme made for the screen size nearest its own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w540dp-h962dp-port-mdpi")
public class ThemeManagerTest {

    @Test
    public void themeNearestTheScreenSizeIsApplied() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        assertEquals(R.style.theme_540_960, activity.getThemeResId());
    }
}
