/*
 * Collects device and app attributes into a map, once, when the object is built. The keys are the
 * short names in Params. Each attribute is read in its own try block, so if one fails only that
 * key is missing and the rest are still filled. The hashed Android ID is also kept in a field for
 * getDeviceId. toString adds only non-empty entries, each as "&key=value" with no URL encoding, so
 * a caller can append the result straight after other query parameters.
 */
package com.dradaza;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

@SuppressWarnings("nls")
public final class DeviceInfo extends HashMap<String, String> {
	private String deviceId;

    public DeviceInfo(Context context) {
        final PackageManager manager = context.getPackageManager();
        final String packageName = context.getPackageName();
        final ContentResolver resolver = context.getContentResolver();

        // language
        try {
            final Locale loc = Locale.getDefault();
            // Turns hyphens in the locale string into underscores; normalize then removes spaces
            // and lowercases it.
            final String language = loc.toString().replaceAll("-", "_");
            this.put(Params.language, normalize(language));
        } catch (final Throwable ex) {
            // ignore
        }

        // model
        try {
            this.put(Params.model, normalize(Build.MODEL));
        } catch (final Throwable ex) {
            // ignore
        }

        // os
        try {
            this.put(Params.osName, normalize("[android]-[" + Build.VERSION.RELEASE + "]"));
        } catch (final Throwable ex) {
            // ignore
        }

        // app version
        try {
            final PackageInfo info = manager.getPackageInfo(packageName, 0);
            // The normalized version is wrapped in brackets, so versionName "2.1 Beta" is stored
            // as "[2.1beta]".
            this.put(Params.appVersion, "[" + normalize(info.versionName) + "]");
        } catch (final Throwable ex) {
            // ignore
        }

        // client id
        try {
            // If ANDROID_ID is null, normalize returns null and md5 throws on it. The catch
            // absorbs this, so deviceId stays null and clientId is not set.
            this.deviceId = md5(normalize(Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID)));
            this.put(Params.clientId, deviceId);
        } catch (final Throwable ex) {
            // ignore
        }

        // model
        try {
            final StringBuilder model = new StringBuilder();
            // Non-word characters and underscores are removed before normalizing, so brand
            // "Foo_Bar" and model "X-1 Pro" give "[foobar]-[x1pro]".
            model.append('[').append(normalize(Build.BRAND.replaceAll("(\\W)|(_)", ""))).append(']')
                    .append('-')
                    .append('[').append(normalize(Build.MODEL.replaceAll("(\\W)|(_)", ""))).append(']');
            this.put(Params.manufacturerModel, model.toString());
        } catch (final Throwable t) {
            // ignore
        }

        // resolution
        try {
            final DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = (WindowManager) context.getApplicationContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            // getMetrics fills the metrics object in place, and the stored value looks like
            // "1080x1920".
            wm.getDefaultDisplay().getMetrics(metrics);
            this.put(Params.resolution, metrics.widthPixels + "x" + metrics.heightPixels);
        } catch (final Throwable t) {
            // ignore
        }
    }

    /**
     * Returns the digest as lowercase hex. BigInteger drops leading zeros, so a result can be
     * shorter than 32 characters. Returns null only when MD5 is unavailable.
     */
    private static String md5(String clearText) {
        String hash = null;
        try {
            final MessageDigest mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(clearText.getBytes(), 0, clearText.length());
            hash = new BigInteger(1, mdEnc.digest()).toString(16);
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Null comes back as null and "" as "". Any other value has every ' ' character removed (tabs
     * are kept) and is lowercased with the default locale, so "Pixel 7 Pro" becomes "pixel7pro".
     */
    private static String normalize(String value) {
        if (value == null) {
            return null;
        } else if ("".equals(value)) {
            return value;
        }

        final StringTokenizer tokenizer = new StringTokenizer(value, " ", false);
        final StringBuffer buff = new StringBuffer();

        while (tokenizer.hasMoreElements()) {
            buff.append(tokenizer.nextElement());
        }

        value = buff.toString();
        value = value.toLowerCase();

        return value;
    }

    public final String getDeviceId() {
    	return this.deviceId;
    }

    @Override
    public final String toString() {
    	StringBuilder params = new StringBuilder();
        // The entries come out in HashMap order, so the order of parameters in the output is not
        // fixed.
        for (Map.Entry<String, String> entry : entrySet()) {
        	String key = entry.getKey();
            String value = entry.getValue();
            // Skips null and empty values, so keys whose try block failed leave nothing in the
            // fragment.
            if (!TextUtils.isEmpty(value)) {
                params.append("&").append(key).append("=").append(value);
            }
        }
        return params.toString();
    }
}
