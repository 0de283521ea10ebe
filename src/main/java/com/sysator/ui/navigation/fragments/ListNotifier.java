/*
 * Runnable posted by notifyListeners. It delivers the alternatives list captured at post time,
 * plus the controller's state and a copy of its progress read when it runs, to each current
 * listener.
 */
package com.sysator.ui.navigation.fragments;

import java.util.List;

final class ListNotifier implements Runnable {

    final ItineraryController outer;
    final List alternativeList;

    ListNotifier(ItineraryController controller, List list) {
        this.outer = controller;
        this.alternativeList = list;
    }

    @Override
    public final void run() {
        for (ItineraryListener listener : outer.listeners) {
            listener.onStateChanged(outer.state, new ProgressInfo(outer.progress), alternativeList);
        }
    }
}
