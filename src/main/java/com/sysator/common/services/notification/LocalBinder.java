/*
 * Binder that BackgroundNotificationService returns from onBind, so in-process clients can get the
 * service object and call its methods directly.
 */
package com.sysator.common.services.notification;

import android.os.Binder;

public final class LocalBinder extends Binder {
    final BackgroundNotificationService service;

    public LocalBinder(final BackgroundNotificationService service) {
        super();
        this.service = service;
    }

    public final BackgroundNotificationService getService() {
        return service;
    }
}
