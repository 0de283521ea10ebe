/*
 * Configures the expansion-file downloader library for this app: it supplies the license public
 * key from the location settings, the salt and the alarm receiver class. stopDownloaderService
 * calls stopSelf on the static a.
 */
package com.sysator.mi9.extension_files;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.sysator.mi9.settings.AppSettings;

public class ExtensionFilesDownloaderService extends DownloaderService {
    // Salt for the license obfuscator
    private static final byte[] salt = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

    @Override
    public final String getPublicKey() {
        return AppSettings.locationSettings.getLicenseKey();
    }

    @Override
    public final byte[] getSALT() {
        return salt;
    }

    @Override
    public final String getAlarmReceiverClassName() {
        return ExtensionFilesAlarmReceiver.class.getName();
    }

    public static void stopDownloaderService() {
        a.stopSelf();
    }
}
