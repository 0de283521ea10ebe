/*
 * Builds a shared Picasso instance that, besides normal URLs, decodes images stored at byte ranges
 * inside files, addressed by three custom URI schemes. poicategory and countryflag URIs are
 * resolved through the request factory into a file path, offset and length, while apk URIs carry
 * these values directly. All three end in openApkStream and are decoded to a bitmap. init must run
 * before getPicasso returns anything, and poicategory images and the poi URI helpers need
 * setUrlProvider first.
 */
package com.sysator.ui.go_to.quicksearch.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;
import com.sysator.common.base.ApkUri;
import com.sysator.common.services.search.RequestFactory;
import com.sysator.common.services.search.result.PoiCategoryResult;
import com.sysator.common.services.search.result.TileInfo;
import com.sysator.common.services.store.model.ProductItem;
import com.sysator.mi9.Environment2;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class PoiImageLoader
{
    /**
     * Null until init runs; each call to init replaces it.
     */
    private static Picasso picasso = null;

    /**
     * Its display name is used as the file path for poi category images; while it is null, those
     * loads and the URI helpers yield null.
     */
    private static ProductItem urlProvider;

	private static final RequestFactory requestFactory = Environment2.ServiceLocator.getRequestFactory();

    public static void init(Context context)
    {
        final Picasso.Builder builder = new Picasso.Builder(context);

        builder.addRequestHandler(new RequestHandler() {

            @Override
            public boolean canHandleRequest(Request request) {
                String scheme = request.uri.getScheme();
                // Only the three custom schemes are claimed; other URIs go to Picasso's built-in
                // handlers.
                return "poicategory".equals(scheme) || "countryflag".equals(scheme) || "apk".equals(scheme);
            }

            @Override
            public Result load(Request request, int networkPolicy) throws IOException {
                final String scheme = request.uri.getScheme();
                Downloader.Response source;

                if ("poicategory".equals(scheme)) {
                    source = loadPoiCategory(request.uri);
                } else if ("countryflag".equals(scheme)) {
                    source = loadCountryFlag(request.uri);
                } else {
                    if (!"apk".equals(scheme)) return null;
                    // An apk URI carries its own path, offset and length, all parsed from the full
                    // URI string.
                    source = openApkStream(ApkUri.getApkPath(request.uri.toString()),
                            ApkUri.getApkOffset(request.uri.toString()), ApkUri.getApkLength(request.uri.toString()));
                }

                try {
                    final InputStream is = source.getInputStream();
                    Bitmap decodedStream = null;

                    // A null stream yields a result with a null bitmap, while a stream that fails
                    // to decode raises an IOException.
                    if (is != null) {
                        decodedStream = BitmapFactory.decodeStream(is);
                        if (decodedStream == null) {
                            throw new IOException("Failed to decode stream.");
                        }
                    }

                    // Every load is reported as coming from the network, whatever its source.
                    return new Result(decodedStream, Picasso.LoadedFrom.NETWORK);
                } finally {
                    // The stream is closed whether decoding succeeds or throws.
                    closeQuietly(source.getInputStream());
                }
            }
        });

        picasso = builder.build();
    }

    public static Picasso getPicasso()
    {
        return picasso;
    }

    protected static Downloader.Response loadCountryFlag(Uri uri) throws IOException {
        final List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() != 3) {
            return null;
        }
        final String country = segments.get(0);
        final int width = Integer.valueOf(segments.get(1));
        final int height = Integer.valueOf(segments.get(2));

        // A missing tile gives null instead of an error.
        final TileInfo tileInfo = requestFactory.lookupItem(country, width, height);

        return tileInfo == null ? null : openApkStream(tileInfo.getPath(), tileInfo.getOffset(), tileInfo.getLength());
    }

    protected static Downloader.Response loadPoiCategory(Uri uri) throws IOException {
        final List<String> segments = uri.getPathSegments();
        if (segments == null || segments.size() != 2) {
            return null;
        }
        final String library = segments.get(0);
        final int id = Integer.valueOf(segments.get(1));

        final PoiCategoryResult poiCategory = requestFactory.lookupEntry(library, id);

        return poiCategory == null ? null : urlProvider == null ? null
                : openApkStream(urlProvider.getDisplayName(), poiCategory.getCategoryId(), poiCategory.getCount());
    }

    /**
     * For an apk URI, its embedded offset is added to the skip and its path replaces the file
     * name; a plain path starts at offset zero. Example: embedded offset 100 and offset 20 skip
     * 120 bytes. Returns null for a null path.
     */
    static Downloader.Response openApkStream(String apkIn, long offset, long length) throws IOException {
        String apk = apkIn;
        if (apk == null) {
            return null;
        }

        final long apkOffset;
        if (ApkUri.isApkUri(apk)) {
            apkOffset = ApkUri.getApkOffset(apk);
            apk = ApkUri.getApkPath(apk);
        } else {
            apkOffset = 0;
        }

        FileInputStream is = new FileInputStream(apk);
        is.skip(apkOffset + offset);
        is.mark(Long.valueOf(length).intValue());
        // The length is reported to Picasso as the content length, and the true flag marks the
        // response as loaded from cache.
        return new Downloader.Response(is, true, length);
    }
    
    public static String countryFlagUri(final String library, final int width, final int height) {
        return "countryflag:///" + library + "/" + width + "/" + height;
	}

    public static String poiCategoryUri(final String library, final int id) {
        return "poicategory:///" + library + "/" + id;
    }

    public static void setUrlProvider(ProductItem provider) {
        urlProvider = provider;
    }

    public static String poiImageUri(PoiCategoryResult poiCategory) {
        // Points straight at the url provider's file, using the same category id and count pairing
        // as loadPoiCategory, so these images skip the factory lookup.
        return urlProvider == null ? null : ApkUri.makeApkUri(urlProvider.getDisplayName(), poiCategory.getCategoryId(), poiCategory.getCount());
    }

    public static String poiThumbUri(PoiCategoryResult poiCategory) {
        // The thumbnail uses weight and priority in those two positions instead.
        return urlProvider == null ? null : ApkUri.makeApkUri(urlProvider.getDisplayName(), poiCategory.getWeight(), poiCategory.getPriority());
    }

    static void closeQuietly(InputStream closeable) {
        // Close failures are swallowed so that cleanup in a finally block cannot replace the
        // load's own result or exception.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // ignore.
            }
        }
    }
}
