package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Stand-in for the APK expansion downloader library's helpers (the library is not served by any
 * registry): where Play stores an expansion file, and the texts of the download states.
 */
public final class Helpers {

    private Helpers() {
    }

    public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
        return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(Context c, String fileName) {
        return new File(new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName()),
                fileName).getPath();
    }

    /**
     * The app ships no texts of the library's own states, so every state reads -1 (keep the text).
     */
    public static int getDownloaderStringResourceIDFromState(int state) {
        return -1;
    }

    public static String getDownloadProgressString(long overallProgress, long overallTotal) {
        return String.format(Locale.ENGLISH, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
    }
}
