/*
 * Handles the delayed message posted by GoToPlacesFragment.onResume. On what == 1 it makes the
 * grid visible and hides the progress indicator; other codes are ignored.
 */
package com.sysator.ui.go_to.results;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class GridRevealHandler extends Handler {
    final GoToPlacesFragment fragment;

    GridRevealHandler(GoToPlacesFragment a) {
        fragment = a;
    }

    @Override
    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            fragment.gridView.setVisibility(View.VISIBLE);
            fragment.hideProgress();
        }
    }
}
