/*
 * Starts the map activity with no map data file on the device and checks that it stops at the
 * expansion-file downloader, whose status text shows the licence-failed state.
 */
package com.sysator.mi9;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.sysator.nlifeiberiatb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Cor3MapActivityTest {

    /** Without the map data file the app asks Play's licence server for it, which refuses. */
    @Test
    public void startWithoutMapDataStopsAtTheRefusedDownload() {
        Cor3MapActivity activity = Robolectric.buildActivity(Cor3MapActivity.class).setup().get();
        // Runs the tasks queued on the main looper, so the refused licence result reaches the
        // downloader views before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.splash_expansion_files_downloader).getVisibility());
        assertEquals(activity.getString(R.string.state_license_failed),
                ((TextView) activity.findViewById(R.id.expansion_files_status_text)).getText().toString());
    }
}
