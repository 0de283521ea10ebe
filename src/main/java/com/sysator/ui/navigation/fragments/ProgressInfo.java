/*
 * Mutable progress holder: a string resource for the current step message and a percentage. The
 * controller keeps one shared instance and gives listeners copies through the copy constructor, so
 * later updates never change values already delivered.
 */
package com.sysator.ui.navigation.fragments;

import com.sysator.nlifeiberiatb.R;

public final class ProgressInfo {

    public int messageResId = R.string.navigation_calculate_route_progress;
    private int progressValue = 0;

    public ProgressInfo() {
    }

    public ProgressInfo(ProgressInfo in) {
        messageResId = in.messageResId;
        progressValue = in.progressValue;
    }

    public final void setProgress(int value) {
        progressValue = value;
    }

    public final int getProgress() {
        return progressValue;
    }

    /**
     * Restores the same defaults as the field initializers; RouteCalculationTask calls it when a
     * new calculation starts.
     */
    public final void reset() {
        progressValue = 0;
        messageResId = R.string.navigation_calculate_route_progress;
    }
}
