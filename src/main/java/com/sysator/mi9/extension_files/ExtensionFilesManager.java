package com.sysator.mi9.extension_files;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.os.Messenger;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.vending.expansion.zipfile.c_2;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IStub;
import com.google.android.vending.expansion.downloader.e;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;
import com.google.android.vending.expansion.downloader.j;
import com.sysator.common.base.BackgroundTask;
import com.sysator.common.services.analytics.TrackingScreen;
import com.sysator.common.services.analytics.TrackingService;
import com.sysator.common.services.boot.AppBoot;
import com.sysator.mi9.Application;
import com.sysator.mi9.Cor3MapActivity;
import com.sysator.mi9.Environment2;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.widgets.buttons.Button;
import com.sysator.ui.widgets.progress.ProgressBarWidget;
import com.sysator.ui.widgets.progress.ProgressData;
import com.sysator.ui.widgets.progress.ProgressPaints;
import com.sysator.ui.widgets.progress.ProgressTheme;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.CRC32;

public final class ExtensionFilesManager implements IDownloaderClient {
    public static final ExtensionFilesManager instance = new ExtensionFilesManager();
    /**
     * The constructor adds one entry. getAssetUri also handles two entries, and then tries index 1
     * first.
     */
    final List<ExpansionFileInfo> expansionFiles;
    final TrackingService eventLogger;
    /**
     * Set in onServiceConnected and cleared in stopDownload; other uses check it for null first.
     */
    j downloaderService;
    /**
     * Last state other than 8 or 9, replayed by allowCellularDownload; starts at 1.
     */
    private int downloadState;
    /**
     * Set by allowCellularDownload so that states 8 and 9 stop showing the prompt; cleared by
     * exitApplication.
     */
    private boolean cellularPromptShown;
    /**
     * Created by startDownloadService; it must exist before onServiceConnected, which reads its
     * messenger.
     */
    private IStub expansionFilesClient;
    /**
     * Filled lazily by getZipFile.
     */
    private com.android.vending.expansion.zipfile.b_2 zipFile;

    private ExtensionFilesManager() {
        this.downloadState = 1;
        this.cellularPromptShown = false;
        this.expansionFiles = new ArrayList(1);
        this.zipFile = null;
        this.eventLogger = Environment2.instance.getTrackingService();
        this.expansionFiles.add(new ExpansionFileInfo());
    }

    public static final ExtensionFilesManager getInstance() {
        return instance;
    }

    /**
     * True as constructed, since the constructor adds one entry.
     */
    public final boolean hasExpansionFiles() {
        boolean hasFiles;
        if (this.expansionFiles.isEmpty()) {
            hasFiles = false;
        } else {
            hasFiles = true;
        }
        return hasFiles;
    }

    public final void checkAndStart(Cor3MapActivity activity) {
        if (!hasExpansionFiles()) {
            AppBoot.startAsyncSetup();
        } else if (getPrefs().getBoolean("validating", false)) {
            // A previous validation did not finish, run it again
            showDownloadProgress(activity);
            validateFiles();
        } else if (!allFilesPresent()) {
            // A missing or empty file starts the downloader; when every file is present and no
            // validation is open, boot continues at once through stopDownload.
            startDownloadService(activity);
        } else {
            stopDownload();
        }
    }

    public final void connectClient(Activity activity) {
        // Does nothing until startDownloadService has created the client, or after stopDownload
        // has cleared it.
        if (this.expansionFilesClient != null) {
            this.expansionFilesClient.connect(activity);
        }
    }

    public final void disconnectClient(Activity activity) {
        if (this.expansionFilesClient != null) {
            this.expansionFilesClient.disconnect(activity);
        }
    }

    final boolean allFilesPresent() {
        // A file counts only if it exists, is a regular file and is not empty; validateFiles
        // checks the contents. An empty list returns true.
        for (ExpansionFileInfo fileInfo : this.expansionFiles) {
            File file = new File(getExpansionFilePath(fileInfo));
            boolean fileOk = file.exists() && file.isFile() && file.length() > 0;
            if (!fileOk) {
                return false;
            }
        }
        return true;
    }

    private static String getExpansionFilePath(ExpansionFileInfo fileInfo) {
        // The name is built from the main flag and the version, then Helpers resolves it to the
        // save location.
        String fileName = Helpers.getExpansionAPKFileName(Application.getInstance().getApplicationContext(), fileInfo.isMain, fileInfo.version);
        return Helpers.generateSaveFileName(Application.getInstance(), fileName);
    }

    private void startDownloadService(Cor3MapActivity activity) {
        try {
            int startResult;
            Intent launchIntent = activity.getIntent();
            // Builds an intent for the same activity with the launch intent's action and
            // categories, so the download notification can reopen it.
            Intent intentToLaunchThisActivityFromNotification = new Intent(activity, activity.getClass());
            intentToLaunchThisActivityFromNotification.setFlags(335544320);
            intentToLaunchThisActivityFromNotification.setAction(launchIntent.getAction());
            intentToLaunchThisActivityFromNotification.setPackage(Application.getAppPackage());
            if (launchIntent.getCategories() != null) {
                for (String category : launchIntent.getCategories()) {
                    intentToLaunchThisActivityFromNotification.addCategory(category);
                }
            }

            // A result of 0 is taken as nothing to download, so boot continues through
            // stopDownload; any other result shows the progress splash.
            startResult = DownloaderService.startDownloadServiceIfRequired(activity, PendingIntent.getActivity(activity, 0, intentToLaunchThisActivityFromNotification, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE), ExtensionFilesDownloaderService.class);

            // The stub is created in both cases; on the 0 path stopDownload disconnects it and
            // drops it again.
            this.expansionFilesClient = DownloaderClientMarshaller.CreateStub(this, ExtensionFilesDownloaderService.class);
            if (startResult != 0) {
                showDownloadProgress(activity);
            } else {
                stopDownload();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ExtensionFilesService", "Cannot find own package! MAYDAY!", e);
            e.printStackTrace();
        }
    }

    // Checks the CRC of every entry in the expansion files in the background
    private void validateFiles() {
        // Saved before the task starts and cleared only when a non-null result arrives.
        setValidating(true);
        new BackgroundTask() {
            // Bytes still to check across all files; checkFiles sets it, and it shrinks as chunks
            // are read.
            long remainingBytes = 0;

            @Override
            protected final Object doInBackground(Object[] params) {
                return this.checkFiles();
            }

            @Override
            protected final void onStart() {
                ExtensionFilesManager.getStatusText().setText(R.string.state_validating_files);
                super.onStart();
            }

            @Override
            protected final void onProgress(Object[] data) {
                // Progress goes to the connected service through a when there is one, otherwise
                // straight to the progress bar.
                DownloadProgressInfo downloadProgressInfo = ((DownloadProgressInfo[]) data)[0];
                if (downloaderService != null) {
                    downloaderService.a(downloadProgressInfo);
                } else {
                    ExtensionFilesManager.this.onDownloadProgress(downloadProgressInfo);
                }
            }

            @Override
            protected final void onResult(Object result) {
                Boolean validationResult = (Boolean) result;
                // A null result keeps the validating flag set, so the next checkAndStart runs
                // validation again.
                if (validationResult != null) {
                    setValidating(false);
                    if (validationResult) {
                        ExtensionFilesManager.this.stopDownload();
                    } else {
                        // Files that failed were already deleted, so the downloader fetches them
                        // again.
                        ExtensionFilesManager.this.startDownloadService(Application.getMapActivity());
                    }
                }
            }

            private Boolean checkFiles() {
                int i;
                // Missing files fail at once, before anything is read.
                if (allFilesPresent()) {
                    long totalFilesSize = 0;
                    // The first pass sums entry.h over every entry of every file to get the
                    // progress total; an archive that cannot be read fails validation.
                    for (ExpansionFileInfo fileInfo : expansionFiles) {
                        String filename = ExtensionFilesManager.getExpansionFilePath(fileInfo);
                        try {
                            for (c_2 entry : new com.android.vending.expansion.zipfile.b_2(filename).a()) {
                                totalFilesSize += entry.h;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            return false;
                        }
                    }

                    this.remainingBytes = totalFilesSize;

                    boolean allValid = true;
                    // Every file is checked even after one fails, and each failing file is deleted
                    // so that allFilesPresent treats it as missing.
                    for (ExpansionFileInfo fileInfo : expansionFiles) {
                        if (!this.checkEntries(fileInfo, totalFilesSize)) {
                            new File(ExtensionFilesManager.getExpansionFilePath(fileInfo)).delete();
                            allValid = false;
                        }
                    }
                    i = allValid ? 1 : 0;
                } else {
                    return false;
                }

                return i != 0;
            }

            private boolean checkEntries(ExpansionFileInfo fileInfo, long totalCrcSize) {
                String filename = ExtensionFilesManager.getExpansionFilePath(fileInfo);
                // One 262144-byte buffer is reused for every read.
                byte[] bytes = new byte[262144];
                try {
                    com.android.vending.expansion.zipfile.b_2 zipFile = new com.android.vending.expansion.zipfile.b_2(filename);
                    c_2[] entries = zipFile.a();
                    int length = entries.length;
                    c_2 entry;
                    int i = 0;
                    while (i < length) {
                        entry = entries[i];
                        // Entries whose g field is -1 are skipped.
                        if (-1 != entry.g) {
                            long size = entry.i;
                            CRC32 crcCalculator = new CRC32();
                            DataInputStream inStream = null;
                            try {
                                inStream = new DataInputStream(zipFile.b(entry.b));
                                while (size > 0) {
                                    int toRead;
                                    // Reads in chunks of at most the buffer size: an entry of
                                    // 600000 bytes is read as 262144, 262144 and 75712.
                                    if (size > 262144) {
                                        toRead = 262144;
                                    } else {
                                        toRead = (int) size;
                                    }
                                    inStream.readFully(bytes, 0, toRead);
                                    crcCalculator.update(bytes, 0, toRead);
                                    size -= (long) toRead;
                                    this.remainingBytes -= (long) toRead;
                                    // Progress is published after each chunk as bytes done out of
                                    // totalCrcSize; with 1000000 in total and 400000 remaining, it
                                    // reports 600000.
                                    this.publishProgress(new DownloadProgressInfo[]{new DownloadProgressInfo(totalCrcSize, totalCrcSize - this.remainingBytes, 0, 0.0f)});
                                }
                                // A CRC mismatch in any entry fails the whole file at once; the
                                // stream is closed on both outcomes.
                                if (crcCalculator.getValue() == entry.g) {
                                    inStream.close();
                                } else {
                                    Log.e("CRCCheck", "CRC does not match for entry: " + entry.b);
                                    Log.e("CRCCheck", "In file: " + entry.c);
                                    inStream.close();
                                    return false;
                                }
                            } catch (Throwable th) {
                                // Closes the stream before rethrowing; an IOException is then
                                // caught below and turns into false.
                                if (inStream != null) {
                                    inStream.close();
                                }
                                throw th;
                            }
                        }
                        i++;
                    }
                    return true;
                } catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }.execute(new Void[0]);
    }

    final void stopDownload() {
        // Each step checks for null, so this can run when no download was started, as
        // checkAndStart does when the files are present.
        if (this.downloaderService != null) {
            this.downloaderService.e();
            this.downloaderService = null;
        }

        if (this.expansionFilesClient != null) {
            this.expansionFilesClient.disconnect(Application.getMapActivity());
            this.expansionFilesClient = null;
        }

        if (getSplashView() != null) {
            getSplashView().setVisibility(8);
        }

        // Startup continues here on every path that ends the expansion-file check.
        AppBoot.startAsyncSetup();
    }

    private void showDownloadProgress(Cor3MapActivity activity) {
        this.eventLogger.screenOpened(TrackingScreen.STARTUP_EXPANSION_FILES_DOWNLOAD);
        ProgressBarWidget pbw = getProgressBar();
        pbw.setStatusTextAppearance(R.style.ExpansionFilesDownloaderTextNormal);
        pbw.setTheme(new ProgressTheme(R.color.TRANSPARENT, new ProgressPaints(activity.getResources().getColor(R.color.PROGRESSBAR_BACKGROUND), activity.getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION), activity.getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION), activity.getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION))));
        ProgressData progressData = (ProgressData) pbw.getModel();
        progressData.setText("");
        progressData.notifyChanged();

        // This handler logs Cancel before exiting; showCancelButton later replaces it with one
        // that only exits.
        getPrimaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                eventLogger.logScreen("Cancel");
                exitApplication();
            }
        });

        getSplashView().setVisibility(View.VISIBLE);
    }

    protected final void exitApplication() {
        this.cellularPromptShown = false;

        // The service calls and the notification clearing happen only while a service is
        // connected; System.exit then ends the process in either case.
        if (this.downloaderService != null) {
            this.downloaderService.a(0);
            this.downloaderService.a();
            ExtensionFilesDownloaderService.stopDownloaderService();
            ((NotificationManager) Application.getInstance().getSystemService("notification")).cancelAll();
        }

        System.exit(0);
    }

    private void showCancelButton() {
        // Resets the splash to a single cancel button and a visible bar; onDownloadStateChanged
        // calls this first and then adds buttons for each state.
        getSecondaryButton().setVisibility(8);

        getPrimaryButton().setText(R.string.cancel_btn);
        getPrimaryButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                exitApplication();
            }
        });

        getProgressBar().setVisibility(View.VISIBLE);
    }

    protected static void openWifiSettings() {
        Intent settings = new Intent("android.settings.WIFI_SETTINGS");
        settings.setFlags(268435456);
        Application.getInstance().startActivity(settings);
    }

    protected final void resumeDownload() {
        // Bound to the prompt's ok button; does nothing when no service is connected.
        if (this.downloaderService != null) {
            this.downloaderService.a(1);
            this.downloaderService.c();
        }
    }

    protected final void allowCellularDownload() {
        // Marks the prompt as answered, then replays the last state other than 8 or 9 so the
        // splash leaves the prompt layout.
        this.cellularPromptShown = true;
        getProgressBar().setVisibility(View.VISIBLE);
        showCancelButton();
        onDownloadStateChanged(this.downloadState);
        if (this.downloaderService != null) {
            this.downloaderService.c();
        }
    }

    private static View getSplashView() {
        // These view lookups go through the map activity on every call and return null when its
        // layout lacks the view.
        return Application.getMapActivity().findViewById(R.id.splash_expansion_files_downloader);
    }

    private static ProgressBarWidget getProgressBar() {
        return (ProgressBarWidget) Application.getMapActivity().findViewById(R.id.expansion_files_progress_bar);
    }

    static TextView getStatusText() {
        return (TextView) Application.getMapActivity().findViewById(R.id.expansion_files_status_text);
    }

    private static Button getPrimaryButton() {
        return (Button) Application.getMapActivity().findViewById(R.id.expansion_files_button1);
    }

    private static Button getSecondaryButton() {
        return (Button) Application.getMapActivity().findViewById(R.id.expansion_files_button2);
    }

    @Override
    public final void onServiceConnected(Messenger m) {
        // Wraps the service messenger with e.a, then passes this client's messenger to the result;
        // expansionFilesClient must already exist from startDownloadService.
        this.downloaderService = e.a(m);
        this.downloaderService.a(this.expansionFilesClient.getMessenger());
        this.downloaderService.a(0);
    }

    @Override
    public final void onDownloadStateChanged(int newState) {
        boolean scrapedValue = false;

        // States 8 and 9 wait for permission to download over the cellular network
        boolean wifiDependent;
        if (newState == 8 || newState == 9) {
            wifiDependent = true;
        } else {
            wifiDependent = false;
        }

        if (!wifiDependent) {
            // States 8 and 9 are not stored, so downloadState keeps the state to replay once the
            // user answers the prompt.
            this.downloadState = newState;
        }

        // Nothing changes when the splash is not in the current layout.
        if (getSplashView() != null) {
            showCancelButton();
            // The prompt appears for states 8 and 9 until cellularPromptShown is set; every other
            // state takes the normal path.
            if (!wifiDependent || this.cellularPromptShown) {
                switch (newState) {
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                        // States 6 through 18 draw the bar and the status text in the failed
                        // colors.
                        scrapedValue = true;
                }

                int messageId = Helpers.getDownloaderStringResourceIDFromState(newState);
                // Helpers returns -1 for states that have no message, and the current text is then
                // kept.
                if ((messageId != -1) && getStatusText() != null) {
                    getStatusText().setText(messageId);
                }

                ProgressBarWidget pbw = getProgressBar();
                if (pbw != null) {
                    ProgressTheme theme;
                    int styleResourceId;

                    if (scrapedValue) {
                        theme = new ProgressTheme(R.color.TRANSPARENT, new ProgressPaints(Application.getMapActivity().getResources().getColor(R.color.PROGRESSBAR_BACKGROUND), Application.getMapActivity().getResources().getColor(R.color.PROGRESSBAR_INSTALLATION_FAILED), Application.getMapActivity().getResources().getColor(R.color.PROGRESSBAR_INSTALLATION_FAILED), Application.getMapActivity().getResources().getColor(R.color.PROGRESSBAR_INSTALLATION_FAILED)));
                        styleResourceId = R.style.ExpansionFilesDownloaderTextFailed;
                    } else {
                        theme = new ProgressTheme(R.color.TRANSPARENT, new ProgressPaints(Application.getMapActivity().getResources().getColor(R.color.PROGRESSBAR_BACKGROUND), Application.getMapActivity().getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION), Application.getMapActivity().getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION), Application.getMapActivity().getResources().getColor(R.color.PROGRESSBAR_ROUTE_CALCULATION)));
                        styleResourceId = R.style.ExpansionFilesDownloaderTextNormal;
                    }

                    pbw.setTheme(theme);
                    pbw.setStatusTextAppearance(styleResourceId);
                }

                switch (newState) {
                    case 5:
                        // State 5 starts the CRC check before boot continues.
                        this.validateFiles();
                        break;
                    case 6:
                    case 10:
                        // States 6 and 10 add a second button that opens the Wi-Fi settings.
                        final Button btnSettings = getSecondaryButton();
                        btnSettings.setVisibility(View.VISIBLE);
                        btnSettings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                openWifiSettings();
                            }
                        });
                        btnSettings.setText(R.string.settings_btn);
                        break;
                    case 50:
                        // State 50 shows the license error with a cancel button and a retry button
                        // that starts the downloader again, and it hides the bar.
                        getStatusText().setText(R.string.state_license_failed);

                        getPrimaryButton().setText(R.string.cancel_btn);
                        getPrimaryButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                exitApplication();
                            }
                        });

                        final Button btnRetry = getSecondaryButton();
                        btnRetry.setVisibility(View.VISIBLE);
                        btnRetry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View v) {
                                ExtensionFilesManager.this.startDownloadService(Application.getMapActivity());
                            }
                        });
                        btnRetry.setText(R.string.retry_btn);
                        getProgressBar().setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            } else {
                this.eventLogger.screenOpened(TrackingScreen.STARTUP_EXPANSION_FILES_WIFI_UNAVAILABLE);

                // Prompt layout: the no button calls allowCellularDownload, the ok button calls
                // resumeDownload, and the bar is hidden.
                getStatusText().setText(R.string.state_3g_permission);
                getPrimaryButton().setText(R.string.no_btn);
                getPrimaryButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        eventLogger.logScreen("No");
                        allowCellularDownload();
                    }
                });

                Button btnResume = getSecondaryButton();
                btnResume.setVisibility(View.VISIBLE);
                btnResume.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        eventLogger.logScreen("Yes");
                        resumeDownload();
                    }
                });
                btnResume.setText(R.string.ok_btn);

                getProgressBar().setVisibility(View.GONE);
            }
        }
    }

    @Override
    public final void onDownloadProgress(DownloadProgressInfo progress) {
        ProgressBarWidget pbw = getProgressBar();
        if (pbw != null) {
            ProgressData pd = (ProgressData) pbw.getModel();
            pd.setText(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
            // A zero total skips the percentage so nothing is divided by zero; 30 of 120 bytes
            // gives 25.
            if (progress.mOverallTotal != 0) {
                pd.setProgress((int) ((progress.mOverallProgress * 100) / progress.mOverallTotal));
            }
            pd.notifyChanged();
        }
    }

    public final String getAssetUri(String assetPath) {
        String str;
        // With two files the second is tried first, and the first is used when that gives null.
        // That happens only when its archive cannot be opened, because a missing asset still gives
        // a URI.
        if (this.expansionFiles.size() != 2 || (str = buildApkUri(assetPath, this.expansionFiles.get(1))) == null) {
            return buildApkUri(assetPath, this.expansionFiles.get(0));
        }
        return str;
    }

    private synchronized com.android.vending.expansion.zipfile.b_2 getZipFile(ExpansionFileInfo fileInfo) {
        // One archive is cached for the manager, and later calls return it whatever fileInfo is
        // passed; a failed open leaves the cache null, so the next call tries again.
        if (this.zipFile == null) {
            try {
                this.zipFile = com.android.vending.expansion.zipfile.a_2.a(Application.getInstance().getApplicationContext(), fileInfo.version);
            } catch (IOException e) {
                this.zipFile = null;
            }
        }
        return this.zipFile;
    }

    private String buildApkUri(String assetPath, ExpansionFileInfo fileInfo) {
        com.android.vending.expansion.zipfile.b_2 zf = getZipFile(fileInfo);

        if (zf == null) {
            return null;
        }

        AssetFileDescriptor descriptor = zf.a(assetPath);
        if (descriptor == null) {
            Log.e("ExtensionFiles", "File not found within the extension file: " + assetPath);
        }

        String filePath = getExpansionFilePath(fileInfo);
        // A missing asset is only logged, and the URI then carries an offset and a length of 0.
        long start = (descriptor == null) ? 0 : descriptor.getStartOffset();
        long length = (descriptor == null) ? 0 : descriptor.getLength();

        return String.format(Locale.ENGLISH, "apk://%s:%s:%s", filePath, start, length);
    }

    public final int getMainVersion() {
        // Returns 0 when no file is declared.
        if (!this.expansionFiles.isEmpty()) {
            return this.expansionFiles.get(0).version;
        }
        return 0;
    }

    private static SharedPreferences getPrefs() {
        return Application.getInstance().getSharedPreferences("ExtensionFilesService", 0);
    }

    private static void setValidating(boolean validating) {
        // commit writes synchronously, so the flag is saved before the background check begins.
        getPrefs().edit().putBoolean("validating", validating).commit();
    }
}
