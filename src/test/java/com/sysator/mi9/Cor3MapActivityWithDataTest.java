package com.sysator.mi9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sysator.mi9.licensing.LicensingManager;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.account.NetworkWarningFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start once the map data file is in place, a fresh process from the other start test. */
@RunWith(RobolectricTestRunner.class)
public class Cor3MapActivityWithDataTest {

    /** With the data file in place the install runs on, and without a licence it stops at the warning. */
    @Test
    public void startWithMapDataButNoLicenceShowsTheNetworkWarning() throws Exception {
        Cor3MapActivity activity = StartedApp.start();
        StartedApp.waitForTop(NetworkWarningFragment.class);
        assertFalse(LicensingManager.isLicensed());
        assertEquals(View.GONE, activity.findViewById(R.id.splashLayer).getVisibility());

        // the engine's info (file versions, texture format) joins the device description
        JSONObject application = Application.getDeviceInfoJson().getJSONObject("application");
        assertTrue(application.getJSONObject("cor3").has("GetFilesVersions"));
    }
}
