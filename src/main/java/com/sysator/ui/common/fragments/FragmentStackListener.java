/*
 * Callback for navigator listeners, given the target back-stack depth.
 */
package com.sysator.ui.common.fragments;

public interface FragmentStackListener {

    void onLevelChanged(int level);
}
