/*
 * Receives the RouteOptions that RouteObserver builds from navigation responses.
 */
package com.sysator.common.services.cor3.navigation;

import com.sysator.common.services.cor3.navigation.routing.RouteOptions;

public interface NavigationInfoListener
{
  void onNavigationInfo(RouteOptions options);
}
