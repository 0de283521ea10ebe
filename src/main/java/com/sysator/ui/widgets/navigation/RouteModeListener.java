/*
 * Interface with no methods; RouteModeWidget only checks whether one is set.
 */
package com.sysator.ui.widgets.navigation;

public interface RouteModeListener
{
}
