package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;

/**
 * Stand-in for the APK expansion downloader library's client side (the library is not served by
 * any registry). A download needs the Play licence server, which can't be had; as a licence
 * stand-in it always refuses, so a connected client is told the download is unlicensed.
 */
public final class DownloaderClientMarshaller {

    private DownloaderClientMarshaller() {
    }

    public static IStub CreateStub(final IDownloaderClient client, Class<?> downloaderService) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final Messenger messenger = new Messenger(handler);
        return new IStub() {
            private boolean connected;

            public Messenger getMessenger() {
                return messenger;
            }

            public void connect(Context c) {
                connected = true;
                handler.post(new Runnable() {
                    public void run() {
                        if (connected) {
                            client.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_UNLICENSED);
                        }
                    }
                });
            }

            public void disconnect(Context c) {
                connected = false;
            }
        };
    }
}
