package com.android.vending.expansion.zipfile;

import com.google.android.vending.expansion.downloader.Helpers;

import android.content.Context;

import java.io.IOException;

/**
 * Stand-in for the APK expansion zip library's entry point (the library is not served by any
 * registry): opens the main expansion file of the given version.
 */
public final class a_2 {

    private a_2() {
    }

    public static b_2 a(Context context, int mainVersion) throws IOException {
        return new b_2(Helpers.generateSaveFileName(context, Helpers.getExpansionAPKFileName(context, true, mainVersion)));
    }
}
