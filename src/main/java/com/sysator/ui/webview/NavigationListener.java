/*
 * Callbacks through which UrlWebViewClient and PageLoadTask report load progress, page titles,
 * link actions, external links and failures.
 */
package com.sysator.ui.webview;

public interface NavigationListener {

  void setTopLevel(boolean topLevel);

  void onPageFinished();

  void onLoadStarted();

  void onAction(ActionType actionType, ParsedLink parsedLink);

  void onTitleChanged(String title);

  void onLoadFailed();

  void onDetailsRequired();

  void onExternalLink(String url);

  void onNetworkError(boolean topLevel);

}
