/*
 * An empty type; MenuAdapter builds views only when given a non-null one.
 */
package com.sysator.ui.widgets.menu;

public final class MenuHost {

}
