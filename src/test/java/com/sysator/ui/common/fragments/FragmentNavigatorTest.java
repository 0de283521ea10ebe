package com.sysator.ui.common.fragments;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;

import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.account.NetworkWarningFragment;
import com.sysator.ui.freeroad.FreeroadFragment;
import com.sysator.ui.landing.LandingFragment;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Screens stack on the map and the back key takes them off again, down to the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class FragmentNavigatorTest {

    /** The back key; a first press only clears a notification on show, so a second may follow. */
    private static void back(Cor3MapActivity activity, Class<?> expected) throws Exception {
        for (int i = 0; i < 2 && !expected.isInstance(FragmentNavigator.getTopFragment()); i++) {
            activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        StartedApp.waitForTop(expected);
    }

    @Test
    public void screensStackAndBackUnstacksThemUntilTheExitPrompt() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        // The map screen, as a finished install shows it, and the landing page over it.
        FragmentNavigator.getInstance().show(FreeroadFragment.class, null, ShowMode.DISMISS_EVERY_FRAGMENT);
        StartedApp.waitForTop(FreeroadFragment.class);
        FragmentNavigator.getInstance().show(LandingFragment.class, null, ShowMode.ON_TOP);
        StartedApp.waitForTop(LandingFragment.class);

        back(activity, FreeroadFragment.class);
        back(activity, ExitConfirmationFragment.class);
    }
}
