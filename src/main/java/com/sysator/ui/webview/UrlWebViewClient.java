/*
 * Takes over WebView navigation so that pages are fetched through one shared Apache HTTP client.
 * Links go first to UrlParser for in-app actions, and tel and mailto links go out as external
 * links. Any other URL is tagged with idCimob, lat/lng and idXiti query parameters when it targets
 * the search host, then passed to loadUrl, which starts a PageLoadTask. That task calls fetchPage
 * and storeCookies, which keep the client's cookie store and the ServerConfig cookie string in
 * step, and then writes webView and pageHtml.
 */
package com.sysator.ui.webview;

import com.sysator.mi9.settings.ServerConfig;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sysator.common.base.DebugTrace;
import com.sysator.common.services.analytics.AnalyticsTracker;
import com.sysator.common.services.model.Coordinate;
import com.sysator.mi9.Application;
import com.sysator.mi9.settings.AppSettings;
import com.sysator.utils.string.StringUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BrowserCompatSpec;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public final class UrlWebViewClient extends WebViewClient {

  final NavigationListener listener;
  WebView webView = null;
  /**
   * Last URL loaded. onPageStarted skips interception for it, so the client's own
   * loadDataWithBaseURL call is not caught again, and PageLoadTask uses it as the base URL.
   */
  String currentUrl = null;
  /**
   * HTML last rendered from a search-host fetch; null after the WebView was told to load a URL
   * directly.
   */
  String pageHtml = null;
  /**
   * Shared client whose cookie store carries session cookies from one fetch to the next.
   */
  private DefaultHttpClient httpClient = null;

  public UrlWebViewClient(NavigationListener nl, WebView wv) {
    this.listener = nl;
    this.webView = wv;
    httpClient = new DefaultHttpClient();
  }

  /**
   * Always returns true, so the WebView never navigates on its own; about:blank is dropped and
   * every other URL goes through handleUrl.
   */
  @Override
  public boolean shouldOverrideUrlLoading(final WebView view, String url) {
    if (!url.contains("about:blank")) {
      handleUrl(url);
    }
    return true;
  }

  @Override
  public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
    listener.onLoadStarted();
    // A search-host navigation that differs from currentUrl was not started by this client, so it
    // is stopped and fetched through handleUrl instead.
    if (url.toLowerCase(Locale.ENGLISH).contains(SearchWebFragment.host.toLowerCase(Locale.ENGLISH)) && !url.equals(currentUrl)) {
      view.stopLoading();
      handleUrl(url);
    }
    super.onPageStarted(view, url, favicon);
  }

  @Override
  public void onPageFinished(WebView view, String url) {
    listener.onPageFinished();
    super.onPageFinished(view, url);
  }


  private void handleUrl(String localUrl) {
    String url = localUrl;
    ParsedLink parsed = UrlParser.parse(url);
    if (parsed != null) {
      if (parsed.getActionName() != null) {
        // valueOf needs the parsed action name to equal an ActionType constant, or it throws
        // IllegalArgumentException.
        listener.onAction(ActionType.valueOf(parsed.getActionName()), parsed);
      }
    } else {
      if (url.startsWith("tel:") || url.startsWith("mailto:")) {
        listener.onExternalLink(url);
      } else {
        currentUrl = url;
        if (isSearchHost(url)) {
          StringBuilder sb = new StringBuilder(url);
          appendCimobId(sb);
          url = sb.toString();

          sb = new StringBuilder(url);
          appendLocation(sb);
          url = sb.toString();

          sb = new StringBuilder(url);
          appendXitiId(sb);
          url = sb.toString();
        }

        // topLevel false means PageLoadTask will not retry when the page holds an id link.
        loadUrl(url, false);
      }
    }
  }

  static boolean isSearchHost(String url) {
    final String urlHost = Uri.parse(url).getHost();
    if (urlHost == null || SearchWebFragment.host == null) {
      return false;
    }
    final String host = urlHost.toLowerCase(Locale.ENGLISH);
    final String searchHost = SearchWebFragment.host.toLowerCase(Locale.ENGLISH);
    return host.equals(searchHost) || host.endsWith("." + searchHost);
  }

  public String getCurrentUrl() {
    return currentUrl;
  }

  public void setWebView(WebView wv) {
    webView = wv;
  }

  public static void appendCimobId(StringBuilder sb) {
    appendParam(sb, "idCimob", Application.getMapName());
  }

  public static void appendLocation(StringBuilder sb) {
    Coordinate coord = Application.getDataSource();
    if (coord != null) {
      // US-locale "%f" always gives a dot and six decimals, e.g. 2.35 becomes "2.350000".
      appendParam(sb, "lat", StringUtils.formatUsLocale("%f", coord.getLat()));
      appendParam(sb, "lng", StringUtils.formatUsLocale("%f", coord.getLon()));
    }
  }

  public static void appendXitiId(StringBuilder sb) {
    appendParam(sb, "idXiti", AnalyticsTracker.getSessionId());
  }

  /**
   * Skips null values and any name already present as "name=". It adds '?' unless a '?' appears
   * after the first character, and '&' otherwise.
   */
  private static void appendParam(StringBuilder sb, final String paramName, final String paramValue) {
    if (paramValue != null) {
      if (!sb.toString().contains(paramName + "=")) {
        if (sb.toString().indexOf("?") > 0) {
          sb.append("&");
        } else {
          sb.append("?");
        }
        sb.append(StringUtils.formatUsLocale("%s=%s", paramName, paramValue));
      }
    }
  }

  /**
   * Rebuilds the client's cookie store from a "name=value;" string by parsing each segment as a
   * Set-Cookie header against an origin built from the URL.
   */
  public void saveCookies(final String url, final String cookieString) {
    if (url == null) {
      return;
    }

    URI uri = null;
    try {
      uri = URI.create(url);
    } catch (IllegalArgumentException e) {
      DebugTrace.logExceptionDetail("Exceptions", e, "Exception saving cookies");
      return;
    }

    final CookieSpec cookieSpec = new BrowserCompatSpec();
    final CookieStore cookieStore = httpClient.getCookieStore();
    // After the clear, the store holds only the cookies parsed from cookieString.
    cookieStore.clear();
    final String[] cookies = cookieString.split(";");

    // A URL without an explicit port gives -1, which becomes 80 here.
    final int port = uri.getPort() < 0 ? 80 : uri.getPort();
    final boolean secure = "https".equals(uri.getScheme());
    final CookieOrigin cookieOrigin = new CookieOrigin(uri.getHost(), port, uri.getPath(), secure);

    for (final String cook : cookies) {
      final Header header = new BasicHeader("Set-Cookie", cook);
      try {
        final List<Cookie> parsedCookies = cookieSpec.parse(header, cookieOrigin);
        for (final Cookie cookie : parsedCookies) {
          cookieStore.addCookie(cookie);
        }
      } catch (MalformedCookieException e) {
        // A malformed segment is skipped; the other segments are still added.
        e.printStackTrace();
      }
    }
  }

  /**
   * topLevel becomes PageLoadTask's retryOnFailure flag; about:blank finishes at once without a
   * fetch.
   */
  public void loadUrl(String url, boolean topLevel) {

    currentUrl = url;
    listener.onLoadStarted();

    if (url.equals("about:blank")) {
      listener.onPageFinished();
    } else {
      // Publishes the current cookies to ServerConfig before the fetch starts.
      storeCookies(url);

      final PageLoadTask task = new PageLoadTask(this, url, topLevel);
      task.execute();
    }
  }


  /**
   * Returns the entries ID, TITLE and TOP_LEVEL when present, plus HTML and URL; the map stays
   * empty when there is no body or a failure happens first.
   */
  final Map<String, String> fetchPage(String url) {
    final HttpGet httpGet = new HttpGet(url);
    final HttpContext httpContext = new BasicHttpContext();
    Map<String, String> map = new HashMap<>();

    try {
      // Connect and read timeouts of 15 s are set on the shared client params before every
      // request.
      HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 15000);
      HttpConnectionParams.setSoTimeout(httpClient.getParams(), 15000);

      final HttpResponse response = httpClient.execute(httpGet, httpContext);

      if (response.getEntity() != null) {
        final String html = UrlWebViewClient.readResponseBody(response);
        final Header[] headers = response.getAllHeaders();
        final Map<String, String> pageData = new HashMap<>();

        // Example: a body containing "/search/default?id=42&amp;x" yields ID "42"; without a
        // following "&amp;" no ID is stored.
        final String idLink = "/search/default?id=";
        final int idStart = html.indexOf(idLink);
        final int idEnd = idStart < 0 ? -1 : html.indexOf("&amp;", idStart);
        final String id = idEnd >= 0 ? html.substring(idStart + idLink.length(), idEnd) : null;
        if (id != null) {
          pageData.put("ID", id);
        }

        final String titleHeader = UrlWebViewClient.parseTitle(headers);
        if (titleHeader != null) {
          pageData.put("TITLE", titleHeader);
        }

        final Boolean topLevel = UrlWebViewClient.parseTopLevel(headers);
        if (topLevel != null) {
          pageData.put("TOP_LEVEL", topLevel.toString());
        }

        pageData.put("HTML", html);
        // From here on, a failure still returns the page data gathered so far
        map = pageData;

        final HttpUriRequest currentReq = (HttpUriRequest) httpContext.getAttribute(
            ExecutionContext.HTTP_REQUEST);
        final HttpHost currentHost = (HttpHost) httpContext.getAttribute(
            ExecutionContext.HTTP_TARGET_HOST);

        final String newUrl =
            (currentReq.getURI().isAbsolute()) ? currentReq.getURI().toString() : (currentHost.toURI() + currentReq.getURI());
        map.put("URL", newUrl);
      }
    } catch (ConnectTimeoutException e) {
      listener.onLoadFailed();
      e.printStackTrace();
    } catch (SocketTimeoutException e) {
      listener.onLoadFailed();
      e.printStackTrace();
    } catch (ClientProtocolException e) {
      e.printStackTrace();
    } catch (IOException e) {
      listener.onNetworkError(url.equals(SearchWebFragment.BACK_URL));
      e.printStackTrace();
    } catch (RuntimeException e) {
      listener.onLoadFailed();
      e.printStackTrace();
    }
    return map;
  }


  /**
   * Joins cookies whose domain contains the search host as "a=1;b=2;", stores the string in
   * ServerConfig, and rebuilds the store through saveCookies. Because the store is cleared first,
   * cookies for other domains are dropped whenever a search-host cookie exists. Nothing changes
   * when none match.
   */
  final void storeCookies(String url) {
    String cookieString = "";

    for (final Cookie c : httpClient.getCookieStore().getCookies()) {
      if (c.getDomain().contains(SearchWebFragment.host)) {
        cookieString += c.getName() + "=" + c.getValue() + ";";
      }
    }

    if (cookieString.length() > 0) {
      ServerConfig.setCookies(cookieString);
      saveCookies(url, cookieString);
    }
  }


  /**
   * Reads the body line by line in the platform default charset and ends every line with "\n", so
   * CRLF becomes LF. An IOException during the read returns the text read so far.
   */
  private static String readResponseBody(HttpResponse response) {
    final StringBuilder buf = new StringBuilder();
    InputStream content = null;
    BufferedReader bufferedReader = null;

    try {
      content = response.getEntity().getContent();
      bufferedReader = new BufferedReader(new InputStreamReader(content));
      String line;

      while ((line = bufferedReader.readLine()) != null) {
        buf.append(line + "\n");
      }
    } catch (IOException e) {
      DebugTrace.logException("Exceptions", e);
    } finally {
      if (content != null) {
        try {
          content.close();
        } catch (IOException e) {
          DebugTrace.logException("Exceptions", e);
        }
      }
      if (bufferedReader != null) {
        try {
          bufferedReader.close();
        } catch (IOException e) {
          DebugTrace.logException("Exceptions", e);
        }
      }
    }
    return buf.toString();
  }


  /**
   * Header names are matched case-sensitively and the first match wins; Boolean.valueOf yields
   * true only for "true" in any case.
   */
  private static Boolean parseTopLevel(final Header[] headers) {
    if (headers != null) {
      for (final Header header : headers) {
        final String name = header.getName();
        if ("mappy-toplevel".equals(name)) {
          return Boolean.valueOf(header.getValue());
        }
      }
    }
    return null;
  }

  /**
   * The first "mappy-title" header wins, and its HTML entities are decoded, e.g. "&amp;" becomes
   * "&".
   */
  private static String parseTitle(final Header[] headers) {
    if (headers != null) {
      for (final Header header : headers) {
        final String name = header.getName();
        if ("mappy-title".equals(name)) {
          Spanned spanned = Html.fromHtml(header.getValue());
          return spanned.toString();
        }
      }
    }
    return null;
  }

  public String getPageHtml() {
    return pageHtml;
  }

  public void setPageHtml(final String pageHtml) {
    this.pageHtml = pageHtml;
  }

  public void setCurrentUrl(final String currentUrl) {
    this.currentUrl = currentUrl;
  }

}
