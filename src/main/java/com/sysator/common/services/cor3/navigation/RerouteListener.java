/*
 * Called by RouteObserver when rerouting is recommended and no U-turn is.
 */
package com.sysator.common.services.cor3.navigation;

public interface RerouteListener
{
  void onRerouting();
}
