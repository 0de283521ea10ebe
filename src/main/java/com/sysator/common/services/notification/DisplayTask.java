/*
 * Runs on the queue's handler: it makes its item the queue's current notification and tells the
 * listener that item is shown.
 */
package com.sysator.common.services.notification;

import com.sysator.common.services.model.NotificationData;

final class DisplayTask extends NotificationTask {

    DisplayTask(final NotificationQueue queue, final NotificationData item) {
        super(queue, item);
    }

    @Override
    public final void run() {
        queue.current = getItem();
        queue.listener.onShown(queue.current);
    }
}
