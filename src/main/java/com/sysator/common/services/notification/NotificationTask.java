/*
 * Base for runnables posted by NotificationQueue, pairing the queue with one notification item;
 * subclasses read the item through getItem().
 */
package com.sysator.common.services.notification;

import com.sysator.common.services.model.NotificationData;

abstract class NotificationTask implements Runnable {

    final NotificationQueue queue;
    private final NotificationData item;

    public NotificationTask(final NotificationQueue queue, final NotificationData item) {
        this.queue = queue;
        this.item = item;
    }

    public final NotificationData getItem() {
        return item;
    }
}
