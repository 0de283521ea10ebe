/*
 * Runs one page fetch through UrlWebViewClient.fetchPage and applies the returned map in onResult.
 * It first saves cookies. A page holding a search id link is fetched again once. Otherwise it
 * reports the title and top-level flag, copies the saved cookie string into the WebView cookie
 * manager, and then either renders the fetched HTML or lets the WebView load the final URL.
 */
package com.sysator.ui.webview;

import com.sysator.mi9.settings.ServerConfig;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sysator.common.base.BackgroundTask;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;

import java.util.Map;

final class PageLoadTask extends BackgroundTask {

  final UrlWebViewClient owner;
  private final String url;
  private final boolean retryOnFailure;

  @Override
  protected Object doInBackground(final Object[] params) {
    return owner.fetchPage(url);
  }

  @Override
  protected void onResult(Object result) {
    final Map map = (Map) result;

    // An empty map, from a response without a body or a failure before the HTML was stored, leaves
    // the view unchanged.
    if (map != null && !map.isEmpty()) {
      owner.storeCookies(url);

      // An ID entry means the body held a search id link. A first attempt repeats the fetch once
      // with retryOnFailure false; a second hit asks the listener for details instead.
      if (map.containsKey("ID")) {
        if (retryOnFailure) {
          final PageLoadTask task2 = new PageLoadTask(owner, url, false);
          task2.execute();
        } else {
          owner.listener.onDetailsRequired();
        }
      } else {
        if (map.containsKey("TITLE")) {
          owner.listener.onTitleChanged((String) map.get("TITLE"));
        }

        if (map.containsKey("TOP_LEVEL")) {
          owner.listener.setTopLevel(Boolean.valueOf((String) map.get("TOP_LEVEL")));
        }

        final CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(Application.getMapActivity());
        final CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        // The ServerConfig string is "name=value;" segments, so each segment becomes one cookie
        // scoped to the search host.
        for (String cookie : ServerConfig.getCookies().split(";")) {
          cookieManager.setCookie("http://" + SearchWebFragment.host + "/", cookie + "; Domain=" + SearchWebFragment.host);
        }
        cookieSyncManager.sync();

        // Pages that ended on the search host are rendered from the fetched HTML with currentUrl
        // as base, so the WebView does not request them again; other hosts are loaded by the
        // WebView itself.
        if (UrlWebViewClient.isSearchHost((String) map.get("URL"))) {
          owner.pageHtml = (String) (map.get("HTML"));
          owner.webView.loadDataWithBaseURL(owner.currentUrl, (String) map.get("HTML"), "text/html", "UTF-8", null);
        } else {
          owner.pageHtml = null;
          owner.webView.loadUrl((String) map.get("URL"));
        }
      }
    }

  }

  public PageLoadTask(UrlWebViewClient owner, String url, boolean retryOnFailure) {
    super();
    this.owner = owner;
    this.url = url;
    this.retryOnFailure = retryOnFailure;
  }
}
