/*
 * Placement modes that FragmentNavigator.show applies to the back stack.
 */
package com.sysator.ui.common.fragments;

public enum ShowMode {

    ON_TOP, REPLACE, DISMISS_ALL_BUT_BOTTOM, DISMISS_EVERY_FRAGMENT

}
