/*
 * Uploads navigation log files from a local directory to an HTTP endpoint and trims the directory.
 * start sends the logger configuration through the monitor and then triggers an upload, and a
 * non-OK response to that command triggers another. Each upload run first deletes the oldest files
 * beyond the stored limit, then posts the remaining files one by one and deletes each after a
 * non-empty reply. A failed post, lost connectivity or an already running task schedules a retry
 * on the main-looper handler after the configured delay.
 */
package com.sysator.common.services.cor3.navigation;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sysator.common.base.BackgroundTask;
import com.sysator.common.base.DebugTrace;
import com.sysator.common.base.SimpleTask;
import com.sysator.common.services.NetworkStateMonitor;
import com.sysator.common.services.cor3.message.MessageParser;
import com.sysator.common.services.cor3.mux.ResponseCallback;
import com.sysator.common.services.favourites2.SessionManager;
import com.sysator.common.services.http.HttpMethod;
import com.sysator.common.services.http.HttpRequest;
import com.sysator.common.services.http.HttpRequestExecutor;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @brief Enables sending log files to HTTP server.
 */
public final class LogUploader implements ResponseCallback {
    /**
     * @brief app id for upload identification
     */
    final static private String appId = Application.getSessionId();
    /**
     * @brief current device identifier
     */
    final static private String userAgent = Application.getDeviceIdentifier();
    /**
     * @brief name of the directory where the log files are stored.
     */
    final static String logDirectory = Application.getAppPackage();
    /**
     * @brief HTTP server adress
     */
    final static private String baseUrl = AppSettings.serviceSettings.logSettings.getBaseUrl();
    /**
     * @brief Created URL for uploading log files.
     */
    final static String uploadUrl = String.format("%s/index.php", LogUploader.baseUrl);
    /**
     * @brief retry factor passed to the navigation logger
     */
    final static private float retryFactor = AppSettings.serviceSettings.logSettings.getRetryFactor();
    /**
     * @brief batch size passed to the navigation logger
     */
    final static private int batchSize = AppSettings.serviceSettings.logSettings.getBatchSize();
    /**
     * @brief retry delay in ms
     */
    final static int retryDelayMs = AppSettings.serviceSettings.logSettings.getRetryDelay() * 1000;
    /**
     * @brief Maximum log files in directory
     */
    final static private int maxStoredFiles = AppSettings.serviceSettings.logSettings.getMaxStoredFiles();

    private final DefaultMonitor monitor;
    private boolean started = false;
    /**
     * Main-looper handler used only for delayed retries; a run clears pending retries on it when
     * it starts uploading.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /** @brief holds the current running task that uploads files */
    private BackgroundTask<Void, Void, Void> uploadTask = null;
    /**
     * @brief Runnable for delayed retry
     */
    final Runnable retryRunnable;

    /**
     * The retry runnable just calls scheduleUpload again, so every retry goes through the same
     * running-task check.
     */
    public LogUploader( final DefaultMonitor monitor) {
        this.monitor = monitor;
        this.retryRunnable = new Runnable() {
            @Override
            public void run() {
                LogUploader.this.scheduleUpload();
            }
        };
    }

    /**
     * @brief Starts log file upload
     */
    public final void start() {
        // The configuration is sent once, in the order app id, user agent, log directory, base
        // URL, retry factor and batch size. started is set before the first upload, so repeated
        // calls do nothing.
        if (!started) {
            final List<Object> args = new ArrayList<Object>();
            args.add(appId);
            args.add(userAgent);
            args.add(logDirectory);
            args.add(baseUrl);
            args.add(retryFactor);
            args.add(batchSize);
            monitor.logTo(this, "StartNavigationLogger", args);
            started = true;
            scheduleUpload();
        }
    }

    @Override
    public void onResponse( final MessageParser response) {
        // Any non-OK status from the logger command starts another upload attempt.
        if (!response.isStatusOk()) {
            scheduleUpload();
        }
    }

    /**
     * @brief Delayed upload. Checked for removing old log files
     */
    synchronized public final void scheduleUpload() {
        // Synchronized so two callers cannot both see no running task and start two uploads. If a
        // task is pending or running, the call only re-arms the retry after retryDelayMs, which is
        // the configured delay times 1000, so 30 gives 30000 ms.
        if (uploadTask == null || uploadTask.getStatus() == AsyncTask.Status.FINISHED) {
            uploadTask = new SimpleTask() {
                @Override
                protected void doWork() {
                    final HttpRequestExecutor executor = new HttpRequestExecutor();
                    final File logFilesDir = new File(logDirectory);
                    final File[] fullFileList = logFilesDir.listFiles();
                    // The listing above is taken before this check; if the path is not a
                    // directory, the run ends and no retry is scheduled.
                    if (!logFilesDir.isDirectory()) {
                        DebugTrace.traceLong(logDirectory + " Not a dir!");
                        return;
                    }
                    // Trimming uses the first listing, and the directory is listed again
                    // afterwards so deleted files are not uploaded.
                    removeOldFiles(fullFileList);
                    // Pending retries are dropped once this run owns the upload, so no queued
                    // retry starts a second pass.
                    handler.removeCallbacks(retryRunnable);
                    final File[] fileList = logFilesDir.listFiles();
                    if (fileList != null) {
                        for (final File file : fileList) {
                            // Connectivity is checked before each file; when offline, the run
                            // stops and retries later, leaving the remaining files in place.
                            if (NetworkStateMonitor.instance.isConnected()) {
                                {
                                    final Map<String, String> getMap;
                                    getMap = new HashMap<String, String>();
                                    getMap.put("uid", SessionManager.getInesUid());
                                    getMap.put("filename", file.getName());
                                    // Each file is posted as text/plain with the session uid and
                                    // file name as parameters; an empty or null reply counts as a
                                    // failure.
                                    final String s = executor.fetchString(HttpRequest.create(uploadUrl)
                                        .setParams(getMap)
                                        .setUploadFile(file)
                                        .setContentType("text/plain")
                                        .setMethod(HttpMethod.POST));
                                    if (TextUtils.isEmpty(s)) {
                                        final StringBuilder message = new StringBuilder(256);
                                        message.append("Error sending file: ");
                                        message.append(file.getName());
                                        DebugTrace.traceLong(message.toString());
                                        // The run stops at the first failed file, so later files
                                        // wait for the retry, which lists the directory anew.
                                        handler.postDelayed(retryRunnable, retryDelayMs);
                                        return;
                                    }
                                }
                                // A file is deleted only after a non-empty reply; a failed delete
                                // is traced, and the file stays in the directory for the next
                                // listing.
                                if (!file.delete()) {
                                    DebugTrace.traceLong("Couldn't delete file: " + file.getName());
                                }
                            }
                            else {
                                handler.postDelayed(retryRunnable, retryDelayMs);
                                return;
                            }
                        } // for
                    } // if fileList
                } // doWork
            }; // SimpleTask
            uploadTask.execute(new Void[0]);
        } // if uploadTask
        else {
            handler.postDelayed(retryRunnable, retryDelayMs);
        }
    }

    /**
     * Does nothing when the listing is null or within maxStoredFiles. Otherwise it sorts by
     * modification time, oldest first, and deletes the surplus from the front: with 12 files and a
     * limit of 10, the two oldest are removed. Delete results are ignored.
     */
    private void removeOldFiles( final File[] fullFileList) {
        if (fullFileList == null || fullFileList.length <= maxStoredFiles) {
           return;
        }
        Arrays.sort(fullFileList,
                new Comparator<File>() {
                    @Override
                    public int compare( final File f1, final File f2) {
                        return Long.valueOf(f1.lastModified()).compareTo(f2.lastModified());
                    }
                });
        for (int i = 0; i < fullFileList.length - maxStoredFiles; i++) {
            fullFileList[i].delete();
        }
    }
}
