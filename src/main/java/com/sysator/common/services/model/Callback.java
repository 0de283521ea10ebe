/*
 * Parameterless action object, such as the one a NotificationData carries, run through execute.
 */
package com.sysator.common.services.model;

public interface Callback {
    public void execute();
}
