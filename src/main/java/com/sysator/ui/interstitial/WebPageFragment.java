/*
 * Web page shown when a slide's click action opens an in-app page. When it is destroyed it stops
 * loading, clears all WebView cookies and dismisses with a result, and SlideshowFragment then
 * closes itself when a result naming this class arrives.
 */
package com.sysator.ui.interstitial;

import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysator.ui.common.fragments.WebLoginFragment;

public class WebPageFragment extends WebLoginFragment {

    @Override
    public void onDestroy() {
        super.onDestroy();
        webView.stopLoading();
        try {
            CookieSyncManager.createInstance(getActivity());
            CookieManager.getInstance().removeAllCookie();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        dismissWithResult();
    }

    @Override
    protected final WebViewClient createWebViewClient() {
        // Returning false from shouldOverrideUrlLoading lets the WebView load each followed link
        // itself.
        return Build.VERSION.SDK_INT <= 8 ? new WebViewClient() {

            @Override
            public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
                super.onPageStarted(webView, url, favicon);
            }

        } : new WebViewClient() {
            @Override
            public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }
        };
    }

}
