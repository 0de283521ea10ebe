/*
 * Broadcast receiver that, when its alarm fires, asks the downloader library to start
 * ExtensionFilesDownloaderService if a download is still required; a missing package error is only
 * printed.
 */
package com.sysator.mi9.extension_files;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class ExtensionFilesAlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            DownloaderService.startDownloadServiceIfRequired(context, intent, ExtensionFilesDownloaderService.class);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
