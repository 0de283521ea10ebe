/*
 * Receives a password-check reply: onResult with whether status is ok, or onFinished when none
 * came.
 */
package com.sysator.common.services.favourites2;

public interface SessionCallback {
    void onResult(boolean shouldProceed);
    void onFinished();
}
