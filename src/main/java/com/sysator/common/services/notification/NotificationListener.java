/*
 * Receives NotificationQueue events: an item being shown, or the current item being cleared.
 */
package com.sysator.common.services.notification;

import com.sysator.common.services.model.NotificationData;

public interface NotificationListener {

    public void onCleared();

    public void onShown(NotificationData data);
}
