/*
 * Runnable that carries one error's title and message string resources and its tracking screen.
 * notifyError posts it to the main looper. When it runs, it hands these values to each listener
 * registered at that moment through onCalculationError.
 */
package com.sysator.ui.navigation.fragments;

import com.sysator.common.services.analytics.TrackingScreen;

final class ErrorNotifier implements Runnable {

    final ItineraryController outer;
    final int messageTitle;
    final int messageText;
    final TrackingScreen notificationType;

    ErrorNotifier(ItineraryController controller, int messageTitle, int messageText, TrackingScreen screen) {
        this.outer = controller;
        this.messageTitle = messageTitle;
        this.messageText = messageText;
        this.notificationType = screen;
    }

    @Override
    public final void run() {
        // Iterates the live listener set, so a listener added between posting and running still
        // receives the error.
        for (ItineraryListener listener : outer.listeners) {
            listener.onCalculationError(messageTitle, messageText, notificationType);
        }
    }
}
