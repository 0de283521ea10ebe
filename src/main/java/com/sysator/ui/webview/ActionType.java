/*
 * Names the in-app actions that a parsed link can request; action names must match these constants
 * exactly.
 */
package com.sysator.ui.webview;

public enum ActionType {
  EShowAddressDialog,
  EShowRecentListing,
  EShowFavoriteList,
  EShowRoutingInformation,
  EShowInAppShop,
  EShowApplicationSettings,
  EShowMyInformation,
  EShowSearchForm,
  EShowStartRouting,
  EAddFavourite,
  EShowMap,
  EOpenSharingMenu,
  EOpenSharingBonPlan
}
