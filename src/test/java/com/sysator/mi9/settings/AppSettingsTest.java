package com.sysator.mi9.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings live in the object store that the app opens at boot.
 */
@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    @Test
    public void settingSurvivesReopeningTheStoreAndActivationClearsItAndTellsListeners() {
        final int[] told = new int[1];
        SettingsManager.addListener(new SettingsListener() {
            @Override
            public void onSettingsChanged() {
                told[0]++;
            }
        });
        assertTrue(AppSettings.locationSettings.safetyWarnings.get());
        assertTrue(AppSettings.locationSettings.safetyWarnings.set(false));

        // Reopening keeps the user's own database.
        AppSettings.deactivate();
        assertFalse(AppSettings.locationSettings.safetyWarnings.get());

        // Activation starts the user's database afresh, so the shipped default comes back.
        AppSettings.activate();
        assertTrue(AppSettings.locationSettings.safetyWarnings.get());
        assertEquals(2, told[0]);
    }
}
