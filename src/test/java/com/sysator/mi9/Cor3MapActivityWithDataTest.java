package com.sysator.mi9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.vending.expansion.downloader.Helpers;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start once the map data file is in place, a fresh process from the other start test. */
@RunWith(RobolectricTestRunner.class)
public class Cor3MapActivityWithDataTest {

    /** With the data file in place the install runs on, and without a licence it stops at the warning. */
    @Test
    public void startWithMapDataButNoLicenceShowsTheNetworkWarning() throws Exception {
        File data = new File(Helpers.generateSaveFileName(RuntimeEnvironment.getApplication(),
                Helpers.getExpansionAPKFileName(RuntimeEnvironment.getApplication(), true, 82508030)));
        data.getParentFile().mkdirs();
        new ZipOutputStream(new FileOutputStream(data)).close();

        Cor3MapActivity activity = Robolectric.buildActivity(Cor3MapActivity.class).setup().get();
        boolean warned = false;
        for (int i = 0; i < 50 && !warned; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                warned |= fragment instanceof NetworkWarningFragment;
            }
            Thread.sleep(100);
        }
        assertTrue(warned);
        assertEquals(View.GONE, activity.findViewById(R.id.splashLayer).getVisibility());
    }
}
