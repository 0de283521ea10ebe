package com.sysator.mi9.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysator.common.services.boot.AppBoot;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.ErrorCode;
import com.sysator.mi9.StartedApp;
import com.sysator.ui.common.fragments.ErrorFragment;
import com.sysator.utils.moca.Persistency;

import java.io.FileWriter;
import java.io.Writer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Boot loads every settings holder from the object store it opens; one that can't load fails it,
 * and the map screen then shows the boot error.
 * A class of its own: the store stays open for the whole process.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsBootTest {

    @Test
    public void bootLoadsEveryHolderAndOneThatCannotLoadFailsItWithTheErrorScreen() throws Exception {
        assertTrue(AppBoot.isDataLoaded());
        assertFalse(AppBoot.isBootFailed());

        // The shipped settings as copied to the device, with the favourites limit damaged.
        Writer damage = new FileWriter(Application.getListener().getDataDirWithSlash() + "/ro_mib_no_sync.db", true);
        damage.write("\n1098=unlimited\n");
        damage.close();
        AppBoot.reset();
        Persistency.reopenDatabases(AppSettings.primaryKey(), AppSettings.secondaryKey(), AppSettings.version(), false);

        AppBoot.startBoot();
        assertTrue(AppBoot.isBootFailed());
        assertEquals(ErrorCode.ERROR_CODE_UNABLE_TO_LOAD_MIB, AppBoot.getErrorCode());

        Robolectric.buildActivity(Cor3MapActivity.class).setup();
        StartedApp.waitForTop(ErrorFragment.class);
    }
}
