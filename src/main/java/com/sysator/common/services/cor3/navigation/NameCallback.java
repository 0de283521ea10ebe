/*
 * Receives the traffic name that NavigationManager.requestTrafficName computes.
 */
package com.sysator.common.services.cor3.navigation;

public interface NameCallback
{
  void onNameReady(String name);
}
