package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's service proxy (the library is not served by
 * any registry). The stand-in service never runs, so the proxy's commands have no one to reach.
 */
public final class e {

    private e() {
    }

    public static j a(Messenger service) {
        return new j() {
            public void a(Messenger clientMessenger) {
            }

            public void a(int flags) {
            }

            public void a() {
            }

            public void c() {
            }

            public void e() {
            }

            public void a(DownloadProgressInfo progress) {
            }
        };
    }
}
