package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's client callbacks (the library is not
 * served by any registry).
 */
public interface IDownloaderClient {
    /** The download could not start because the Play licence check refused it. */
    int STATE_FAILED_UNLICENSED = 50;

    void onServiceConnected(Messenger m);

    void onDownloadStateChanged(int newState);

    void onDownloadProgress(DownloadProgressInfo progress);
}
