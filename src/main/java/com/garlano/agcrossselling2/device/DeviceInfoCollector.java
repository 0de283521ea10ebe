/*
 * Builds a map of app, device, locale and OS facts plus an OpenUDID-based user id, stores such a
 * map as JSON, and reports whether the current facts differ from the stored ones. getDeviceInfo
 * reads everything fresh from the held Android context on every call, and nothing is cached in the
 * instance. saveDeviceInfo and isChanged share one storage file, so isChanged compares only
 * against the map last passed to saveDeviceInfo.
 */
package com.garlano.agcrossselling2.device;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Pair;

import com.garlano.agcrossselling2.context.ContextHolder;
import com.garlano.agcrossselling2.openudid.OpenUdidFuture;
import com.garlano.agcrossselling2.support.Constants;
import com.garlano.agcrossselling2.support.DeviceName;
import com.garlano.agcrossselling2.support.FileUtil;
import com.garlano.agcrossselling2.support.GsonHolder;
import com.garlano.agcrossselling2.support.RequestKeys;

import java.util.AbstractMap;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

/**
 * A helper class to handle the collection of device information to be used to
 * communicate with the ping server.
 */
public final class DeviceInfoCollector implements DeviceInfoSource {

    //region PUBLIC UTILITIES

    /**
     * Collect the current device information into a map.
     */
    @Override
    public final AbstractMap<String, Object> getDeviceInfo() {
        // create a param map
        HashMap<String, Object> userData = new HashMap<String, Object>();

		/* read current app version from the package info */
        String appTime = getPackageInfo2().versionName;
        // versionName can be null when the manifest sets none; the key is then left out of the
        // map.
        if (appTime != null)
            userData.put(RequestKeys.appTime, appTime);

        // Concatenating with an empty string turns the integer version code into its decimal text,
        // e.g. 12 becomes "12".
        String appInstallId = "" + getPackageInfo2().versionCode;
        if (appInstallId != null)
            userData.put(RequestKeys.appInstallId, appInstallId);

        String deviceModel = DeviceName.getDeviceName();
        if (deviceModel != null)
            userData.put(RequestKeys.deviceModel, deviceModel);

        // Screen diagonal in whole inches: each pixel size is divided by its dpi, the two are
        // combined by Pythagoras and floored. For 1080 by 1920 at 400 dpi: 2.7 and 4.8 inches,
        // 7.29 + 23.04 = 30.33, root about 5.51, so 5.
        int deviceScreen = (int) Math.floor(Math.sqrt(
                Math.pow(ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().widthPixels / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().xdpi, 2) +
                        Math.pow(ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().heightPixels / ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().ydpi, 2)));
        Pair<Integer, Integer> resolution = new Pair<Integer, Integer>(ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().widthPixels, ContextHolder.getInstance().getContext().getResources().getDisplayMetrics().heightPixels);
        // Diagonal, width and height joined with dots, e.g. "5.1080.1920".
        String deviceInfo = deviceScreen + "." + resolution.first + "." + resolution.second;
        if (deviceInfo != null)
            userData.put(RequestKeys.devicePlatform, deviceInfo);

        // Offset from UTC at this instant, so daylight saving is included, in seconds: UTC+2 gives
        // 7200000 / 1000 = "7200".
        String timeOffset = "" + TimeZone.getDefault().getOffset((new Date()).getTime()) / 1000;
        if (timeOffset != null)
            userData.put(RequestKeys.timeOffset, timeOffset);

        // Country such as "US", language such as "en" and full tag such as "en_US" all come from
        // the default locale; the country may be an empty string.
        String client = Locale.getDefault().getCountry();
        if (client != null)
            userData.put(RequestKeys.client, client);

        String locale = Locale.getDefault().getLanguage();
        if (locale != null)
            userData.put(RequestKeys.locale, locale);

        String localeCode = Locale.getDefault().toString();
        if (localeCode != null)
            userData.put(RequestKeys.localeCode, localeCode);

        String osTime = Build.VERSION.RELEASE;
        if (osTime != null)
            userData.put(RequestKeys.osTime, osTime);

        int version = Build.VERSION.SDK_INT;
        String ver = String.valueOf(version);
        // Uses the same key as the release string above, so the map ends up holding the API level
        // text, e.g. "30".
        userData.put(RequestKeys.osTime, ver);

        // set to "1" below once the OpenUDID is known
        userData.put(RequestKeys.osUser, "0");

        // If the UDID call is interrupted, the map keeps osUser "0" and has no user entry; other
        // exceptions are not caught here.
        OpenUdidFuture udidTask = new OpenUdidFuture(ContextHolder.getInstance().getContext());
        try {
            String udid = udidTask.takeValue();
            userData.put(RequestKeys.user, udid);
            userData.put(RequestKeys.osUser, "1");
        } catch (InterruptedException ignored) {
        }

        return userData;
    }

    /**
     * Save installation data to the internal storage.
     * @param data
     */
    @Override
    public final void saveDeviceInfo(AbstractMap<String, Object> data) {
        String toWrite = GsonHolder.getGson().toJson(data);
        // Overwrites the previous contents of the file.
        FileUtil.writeFile(toWrite, Constants.userInfoPrefsName);

    }

    /**
     * @return the package information about the APK.
     */
    private static PackageInfo getPackageInfo2() {
        PackageInfo pi = null;
        try {
            // Flag 0 asks for no optional fields; a name lookup failure leaves pi null.
            pi = ContextHolder.getInstance().getContext().getPackageManager().getPackageInfo(ContextHolder.getInstance().getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return pi;
    }

    @Override
    public final boolean isChanged() {
        // get stored user data
        String strUI = FileUtil.readFile(Constants.userInfoPrefsName);
        HashMap<String, Object> storedUserData = strUI == null ? null : GsonHolder.getGson().fromJson(strUI, HashMap.class);
        // get current user data
        AbstractMap<String, Object> freshUserData = getDeviceInfo();

        // With no stored file the map is compared with null and the result is true; otherwise
        // every key and value must match.
        return !freshUserData.equals(storedUserData);
    }
    //endregion
}
