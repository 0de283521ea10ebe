/*
 * Receives a purchase-refresh outcome: onEnd after success, onBegin after failure.
 */
package com.sysator.common.services.favourites2;

public interface PurchaseListener {
    void onBegin();
    void onEnd();
}
