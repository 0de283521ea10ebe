package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's service commands (the library is not served
 * by any registry): a(Messenger) client connected, a(int) download flags, a() abort, c() continue,
 * e() status request, a(DownloadProgressInfo) progress to show.
 */
public interface j {
    void a(Messenger clientMessenger);

    void a(int flags);

    void a();

    void c();

    void e();

    void a(DownloadProgressInfo progress);
}
