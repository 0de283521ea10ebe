package com.sysator.common.base;

import android.content.pm.ApplicationInfo;
import android.content.res.AssetFileDescriptor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.sysator.common.services.store.model.ProductItem;
import com.sysator.mi9.Application;
import com.sysator.mi9.extension_files.ExtensionFilesManager;
import com.sysator.utils.string.StringUtils;

import java.io.File;
import java.io.IOException;

public final class ApkUri {
    @NonNull
	private final String name;
    @NonNull
	private final String uri;

    private ApkUri(@NonNull String name, @NonNull String uri) {
        this.name = name;
        this.uri = uri;
    }

    @NonNull
    public static ApkUri fromItem(@NonNull final ProductItem item) {
        return new ApkUri(item.getSku(), item.getDisplayName());
    }
	
	@NonNull
	public static ApkUri ofAsset(@NonNull final String assetFile, @NonNull String localization) throws IOException {
		// AssetFileDescriptor.openFd works only for assets stored uncompressed in the APK and
		// throws for compressed ones.
		AssetFileDescriptor fs = Application.getInstance().getAssets().openFd(assetFile);
		
		long size = fs.getDeclaredLength();
		ApplicationInfo apkInfo = Application.getInstance().getApplicationInfo();
		File apk = new File(apkInfo.sourceDir);
		long offset = fs.getStartOffset();
		
		String val = apkInfo.sourceDir;

        String uri;
		if (offset != -1L) {
			uri = "apk://%s:%d:%d";
		} else {
			uri = "%s";
		}

        Object[] args;
        if (offset != -1) {
            // An unknown declared length (-1) falls back to the whole APK file size, and a null
            // sourceDir becomes an empty path.
            args = new Object[] { val != null ? val : "", offset, size != -1 ? size : apk.length() };
        } else {
            args = new Object[] { val != null ? val : "" };
        }

        uri = StringUtils.formatUsLocale(uri, args);
		
		final ApkUri result = new ApkUri(localization, uri);
		
		fs.close();
		
		return result;
	}
	
	@NonNull
	public static ApkUri ofFileOrAsset(@NonNull final String assetFile, @NonNull String localization) throws IOException {
		ApkUri result = null;
		
		// Expansion files take priority; only when there are none is the asset read from the APK
		// itself.
		if (ExtensionFilesManager.getInstance().hasExpansionFiles()) {
			String uri = ExtensionFilesManager.getInstance().getAssetUri(assetFile);
			result = new ApkUri(localization, uri);
		} else {
			result = ofAsset(assetFile, localization);
		}
		
		return result;
	}
	
	@Override
	@NonNull
	public final String toString() {
		return uri;
	}

	@NonNull
	public final String getName() {
		return name;
	}
	
	public static boolean isApkUri(@Nullable final String uri) {
		return (uri != null && uri.startsWith("apk://"));
	}

	@Nullable
	public static String getFileName(@Nullable final String uri) {
		if (uri == null) {
			return null;
		}

		String[] parts = uri.split("/");

		return parts[parts.length - 1];
	}

	@Nullable
	public static String getApkPath(@Nullable final String uri) {
		return isApkUri(uri) ? uri.substring(6).split(":")[0] : uri;
	}

	@Nullable
	public static Long getApkLength(@Nullable final String uri) {
		return parseApkField(uri, 2);
	}

	@Nullable
	public static Long getApkOffset(@Nullable final String uri) {
		return parseApkField(uri, 1);
	}
	
	@Nullable
	private static Long parseApkField(@Nullable final String uri, final int pos) {
		Long result = null;
		
		if (isApkUri(uri)) {
			try {
				// Field 1 is the offset and field 2 is the length; a missing field or a
				// non-numeric value is swallowed and gives null.
				result = Long.valueOf(uri.substring(6).split(":")[pos]);
			} catch (Exception e) {
				// Ignore
			}
		}
		
		return result;
	}

	@Nullable
	public static String makeApkUri(@Nullable final String uri, final long offset,
			final long length) {
		
		if (uri == null) {
			return null;
		}
		
		long currentOffset = 0;
		
		final String path;
		if (isApkUri(uri)) {
			currentOffset = parseApkField(uri, 1);
			path = getApkPath(uri);
		} else {
			path = uri;
		}
		
		return "apk://" + path + ":" + (currentOffset + offset) + ":" + length;
	}

	@Override
	public final int hashCode() {
		final int prime = 31;
		
		int result = 0;
		if (name != null) {
			result = name.hashCode();
		}

		result += prime;
		// Computes (name.hashCode() + 31) * 31 + uri.hashCode(), using the same two fields that
		// equals compares.
		result *= prime;
		
		if (uri != null) {
			result += uri.hashCode();
		}

		return result;
	}

	@Override
	public final boolean equals(@Nullable final Object obj) {
		if (this == obj)
			return true;
		
		if (obj == null)
			return false;
		
		if (getClass() != obj.getClass())
			return false;
		
		final ApkUri other = (ApkUri) obj;
		
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		
		if (uri == null) {
			if (other.uri != null)
				return false;
		} else if (!uri.equals(other.uri))
			return false;
		
		return true;
	}

}
