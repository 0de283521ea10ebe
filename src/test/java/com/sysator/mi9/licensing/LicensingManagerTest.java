/*
 * Starts the app, writes two small map files into its maps directory and only then grants a
 * licence through the test helper, so the clean-up finds both files. The test then waits for the
 * clean-up to delete one file before it checks the other.
 */
package com.sysator.mi9.licensing;

import static org.junit.Assert.assertTrue;

import com.sysator.common.services.store.model.UsageRightType;
import com.sysator.mi9.Application;
import com.sysator.mi9.StartedApp;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Behind the licence check, a valid licence's clean-up removes the map files it doesn't list and keeps those it lists. */
@RunWith(RobolectricTestRunner.class)
public class LicensingManagerTest {

    @Test
    public void unlicensedMapFileIsRemoved() throws Exception {
        StartedApp.start();
        final File listed = new File(Application.getListener().getMapsDir(), "spain.mi9");
        final File unlisted = new File(Application.getListener().getMapsDir(), "france.mi9");
        Files.write(listed.toPath(), "type=map\n".getBytes());
        Files.write(unlisted.toPath(), "type=map\n".getBytes());
        // Both files exist before this call, so the clean-up that follows the grant can see them;
        // the arguments go to the helper as they stand.
        StartedApp.licence(UsageRightType.LIFE_TIME, 0, 101);
        // The deletion is polled for rather than checked at once, so the listed file is checked
        // only after the clean-up has acted.
        StartedApp.waitFor(() -> !unlisted.exists());
        assertTrue(listed.exists());
    }
}
