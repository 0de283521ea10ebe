/*
 * Works out and creates the app's directories at construction and holds the map, font and resource
 * URIs that boot code fills in later. The internal cache directory falls back to the external
 * cache and then to a fixed path under the package. Storage folders sit under the external storage
 * root in a folder named after the launcher label. The external cache falls back to
 * getExternalCacheDir, and construction throws if neither exists. The directory helpers create
 * missing folders and return the path with a trailing slash, or null when creation fails.
 */
package com.sysator.common.services.boot;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.sysator.common.base.ApkUri;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.mi9.Application;
import com.sysator.mi9.services.ServiceLocator;
import com.sysator.nlifeiberiatb.R;
import com.sysator.ui.go_to.quicksearch.adapter.PoiImageLoader;

import java.io.File;
import java.io.FileNotFoundException;

public final class AppPaths {

    private final String dataDir;
    private final String dataDirWithSlash;
    private final String baseDir;
    private final String mapsDir;
    private final String addonsDir;
    private final String fontsDir;
    private final String voicesDir;
    private final String resourcesDir;
    private final String gpsProbesDir;
    private final String gpsProbesReadyDir;

    private ApkUri baseMap;
    private ApkUri storeMap;
    private ApkUri fontNormal;
    private ApkUri fontBold;
    private ApkUri fallbackFont;
    private ApkUri locatorResources;

    private ProductItem poiSource = null;

    private String launcherLabel = null;
    private String cacheDir = null;
    private String externalCacheDir = null;

    /**
     * launcherLabel must be set before the ensureStorageDir calls, which build their paths from
     * it. Example: a label of "My Maps" gives "My_Maps", so mapsDir is "<storage
     * root>/My_Maps/maps/".
     */
    public AppPaths(final Application application) throws PackageManager.NameNotFoundException {
        final PackageInfo info = application.getPackageManager().getPackageInfo(application.getPackageName(), 0);
        launcherLabel = application.getString(R.string.launcher_label).replace(" ", "_");
        final File actualCacheDir = application.getCacheDir();
        // Falls back from the internal cache to the external cache, then to a fixed path built
        // from the package name.
        if (actualCacheDir != null) {
            cacheDir = application.getCacheDir().getAbsolutePath();
        } else {
            final File calculateCacheDir = application.getExternalCacheDir();
            if (calculateCacheDir != null) {
                cacheDir = application.getExternalCacheDir().getAbsolutePath();
            } else {
                cacheDir = "/data/data/" + application.getPackageName() + "/cache/";
            }
        }
        dataDir = info.applicationInfo.dataDir;
        // The same data directory with a "/" appended, for callers that join file names directly.
        dataDirWithSlash = String.format("%s/", info.applicationInfo.dataDir);
        // Each of these fields is null when its folder cannot be created, because ensureStorageDir
        // swallows the failure.
        baseDir = ensureStorageDir(null);
        mapsDir = ensureStorageDir("maps");
        addonsDir = ensureStorageDir("addons");
        fontsDir = ensureStorageDir("fonts");
        voicesDir = ensureStorageDir("voices");
        resourcesDir = ensureStorageDir("resources");

        // If building this path fails, or ensureDir returns null after logging, the code falls
        // back to getExternalCacheDir below.
        String basePath = null;
        try {
            final String rawPath = String.format("%s/Android/data/%s",
                    Environment.getExternalStorageDirectory().getAbsolutePath(),
                    application.getPackageName());
            basePath = ensureDir(rawPath, "cache");
        } catch (Exception e) {
            basePath = null;
        }

        // With no usable external location the constructor throws, so no AppPaths is created.
        if (basePath == null) {
            File dir = application.getExternalCacheDir();
            if (dir == null)
                throw new RuntimeException("External storage unavailable");
            else
                basePath = dir.getAbsolutePath();
        }

        externalCacheDir = basePath;

        // Both probe folders are created under the external cache. The ready folder is nested
        // inside the probes folder.
        gpsProbesDir = resolveExternalPath("gps/probes");
        gpsProbesReadyDir = resolveExternalPath("gps/probes/ready");
    }

    public final void setBaseMap(final ApkUri baseMap) {
        this.baseMap = baseMap;
    }

    public final ApkUri getBaseMap() {
        return baseMap;
    }

    public final void setStoreMap(final ApkUri storeMap) {
        this.storeMap = storeMap;
    }

    public final ApkUri getStoreMap() {
        return storeMap;
    }

    public final void setFontNormal(final ApkUri fontNormal) {
        this.fontNormal = fontNormal;
    }

    public final ApkUri getFontNormal() {
        return fontNormal;
    }

    public final void setFontBold(final ApkUri fontBold) {
        this.fontBold = fontBold;
    }

    public final ApkUri getFontBold() {
        return fontBold;
    }

    public final void setFallbackFont(final ApkUri fallbackFont) {
        this.fallbackFont = fallbackFont;
    }

    public final ApkUri getFallbackFont() {
        return fallbackFont;
    }

    /**
     * Also hands the source to PoiImageLoader as its URL provider, so POI images follow the
     * current source.
     */
    public final void setPoiSource(final ProductItem poiSource) {
        this.poiSource = poiSource;
        PoiImageLoader.setUrlProvider(poiSource);
    }

    public final void setLocatorResources(ApkUri locatorResources) {
        this.locatorResources = locatorResources;
    }

    public final ApkUri getLocatorResources() {
        return locatorResources;
    }

    public final String getDataDir() {
        return dataDir;
    }

    public final String getDataDirWithSlash() {
        return dataDirWithSlash;
    }

    public final String getBaseDir() {
        return baseDir;
    }

    public final String getMapsDir() {
        return mapsDir;
    }

    public final String getAddonsDir() {
        return addonsDir;
    }

    public final String getVoicesDir() {
        return voicesDir;
    }

    public final String getResourcesDir() {
        return resourcesDir;
    }

    public final String getGpsProbesDir() {
        return gpsProbesDir;
    }

    public final String getGpsProbesReadyDir() {
        return gpsProbesReadyDir;
    }

    /**
     * Deletes a file of the app's; true when it is gone.
     */
    public final boolean deleteFile(final String path) {
        final File file = new File(path);
        // A file that never existed also returns true, because delete fails but exists is false.
        return file.delete() || !file.exists();
    }

    /**
     * Returns "<cache>/<relative>/" and creates it if needed; a null relativePath returns the
     * cache root with a slash. It returns null when the cache root is missing, mkdirs fails, or
     * anything throws. Example: "connectors" gives "<cache>/connectors/".
     */
    public final String ensureCacheDir(final String relativePath) {
        try {
            final File cacheDirFile = new File(cacheDir);
            if (cacheDirFile.exists()) {
                final String path = relativePath != null
                        ? String.format("%s/%s/", cacheDirFile.getAbsolutePath(), relativePath)
                        : String.format("%s/", cacheDirFile.getAbsolutePath());
                final File file = new File(path);
                if (!file.exists()) {
                    final File dir = file;
                    dir.mkdirs();
                    if (!dir.exists())
                        throw new FileNotFoundException();
                }
                return path;
            }
        } catch (Exception ignore) {
        }

        return null;
    }

    public final String resolveExternalPath(final String relativePath) {
        // A null relativePath returns the external cache path itself, unchanged and without
        // checking the folder.
        return relativePath != null ? ensureDir(externalCacheDir, relativePath) : externalCacheDir;
    }

    /**
     * Builds "<storage root>/<launcherLabel>/<relative>/" and creates it; a null relativePath
     * gives the label folder. It returns null on any failure.
     */
    public final String ensureStorageDir(final String relativePath) {
        String path = null;
        try {
            final File sdCard = Environment.getExternalStorageDirectory();
            path = relativePath != null
                    ? String.format("%s/%s/%s/", sdCard.getAbsolutePath(), launcherLabel, relativePath)
                    : String.format("%s/%s/", sdCard.getAbsolutePath(), launcherLabel);
            final File file = new File(path);
            if (!file.exists()) {
                final File dir = file;
                dir.mkdirs();
                if (!dir.exists())
                    throw new FileNotFoundException();
            }
        } catch (Exception ignore) {
            path = null;
        }
        return path;
    }

    /**
     * Joins without doubling the slash: root "/a/" or "/a" with "b" both give "/a/b/". A null
     * relativePath returns the root unchanged but still creates it. Any Throwable, including a
     * null or empty root failing at substring, is sent to tracking as non-fatal, written to
     * Logcat, and gives null.
     */
    private static String ensureDir(final String rootPath, final String relativePath) {
        String path;
        try {
            File file;
            if (relativePath != null) {
                if (rootPath.substring(rootPath.length() - 1).equals("/")) {
                    path = String.format("%s%s/", rootPath, relativePath);
                } else {
                    path = String.format("%s/%s/", rootPath, relativePath);
                }
            } else {
                path = rootPath;
            }

            file = new File(path);
            if (!file.exists()) {
                final File dir = file;
                dir.mkdirs();
                if (!dir.exists())
                    throw new FileNotFoundException();
            }
        } catch (Throwable t) {
            final String message = "mkDir error: path: " + rootPath + " suffix" + relativePath;
            ServiceLocator.getTrackingService().logError(new RuntimeException(message, t), false);
            Log.e("AppEnvironment", message, t);
            path = null;
        }

        return path;
    }
}
